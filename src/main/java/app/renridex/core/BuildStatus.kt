/*
 * Assembles a Status snapshot from the naps data at instant now. Sleeps are sorted by start, then
 * the open sleep and its active pause drive the state fields, while ended sleeps give the last
 * sleep, today's naps and a rolling 24-hour total. Feed summaries and nap guidance come next, and
 * the guidance may gain a feed-first hint. Alerts are derived last from the assembled status, so
 * they can read every other field.
 */
@file:JvmName("StatusKt")

package app.renridex.core

import kotlinx.datetime.TimeZone

/** Builds the Status read model from the naps data at time [now]. */
fun buildStatus(d: NapsData, now: Long, zone: TimeZone): Status {
    val sleeps = d.sleeps.sortedBy { s -> msOf(s.start) }
    val state = stateOf(d)
    val open = openSleep(d)
    val ended = sleeps.filter { s -> s.end != null }
    val lastEnded = ended.maxByOrNull { s -> msOf(s.end!!) }
    val pause = activePause(open)
    // Priority order: start of the open sleep when asleep, else the active pause start, else the
    // settling value, else the latest ended sleep's end.
    val sleptAt = when {
        state == "asleep" -> open!!.start
        pause != null -> pause.start
        state == "settling" -> d.settling
        lastEnded != null -> lastEnded.end
        else -> null
    }
    val lastNight = ended.filter { s -> s.kind == "night" }.maxByOrNull { s -> msOf(s.end!!) }
    val lastNightMs = lastNight?.let { msOf(it.end!!) }
    // Today's naps are those starting after the latest night ended; with no ended night, every nap
    // counts.
    val todayNaps = sleeps.filter { s -> s.kind == "nap" && (lastNightMs == null || msOf(s.start) > lastNightMs) }
    val todayMinutes = minutes(todayNaps.sumOf { s -> asleepMs(s, now) })
    val windowStart = now - 86_400_000L
    // Sums only the asleep time that falls inside the window from now minus 24 hours (86,400,000
    // ms) to now.
    val rolling24 = sleeps.sumOf { s -> asleepBetween(s, windowStart, now, now) }
    // Walking back from the newest sleep, count the night sleeps in the latest run of nights;
    // the first one counts as zero, so the result is the number of wakings in that night.
    var nightsWaking: Int? = null
    for (i in sleeps.size - 1 downTo 0) {
        if (sleeps[i].kind != "night") {
            if (nightsWaking != null) break
        } else {
            nightsWaking = if (nightsWaking == null) 0 else nightsWaking + 1
        }
    }
    val fedNaps = feedNaps(sleeps, d.feeds, now, zone)
    val feeds = feedStatus(d.feeds, now, d.settings.feedUnit.ifEmpty { "ml" }, fedNaps)
    var guidance = computeGuidance(sleeps, d.settings, now, zone, d.noNap)
    guidance?.let { g ->
        if (fedNaps != null && fedNaps.gain >= 15 && d.settings.logFeeds) {
            val index = g.plan.orEmpty().indexOfFirst { item -> item.kind != "bedtime" }
            if (index >= 0) {
                val t = msOf(g.plan!![index].at)
                val lastFeedTs = feeds.last?.let { msOf(it.at) }
                if (lastFeedTs == null || t - lastFeedTs > 60 * 60000) {
                    val plan = g.plan!!.toMutableList()
                    plan[index] =
                        plan[index].copy(feedFirst = FeedFirst(iso(t - 15 * 60000), iso(t - 60 * 60000), fedNaps.gain))
                    guidance = g.copy(plan = plan)
                }
            }
        }
    }

    val status = Status(
        baby = Baby(d.settings.babyName, d.settings.babySex),
        state = state,
        since = sleptAt,
        current = open?.let {
            Current(
                it.id, it.kind, it.start, it.settleAt, it.where,
                it.pauses ?: emptyList(), minutes(pausedMs(it, now)),
            )
        },
        paused = if (pause != null) {
            Paused(open!!.id, open.kind, open.start, pause.start, minutes(asleepMs(open, now)))
        } else null,
        lastSleep = lastEnded?.let {
            LastSleep(it.kind, it.start, it.end!!, minutes(asleepMs(it, now)))
        },
        today = Today(
            naps = todayNaps.size,
            napMinutes = todayMinutes,
            from = lastNightMs?.let { iso(it) },
            blocks = todayNaps.map { s -> Block(s.start, s.end) },
        ),
        last24hMinutes = minutes(rolling24),
        nightWakings = nightsWaking,
        startKind = defaultKind(d, now, zone),
        where = d.settings.lastWhere,
        guidance = guidance,
        feed = feeds,
    )
    // Alerts need the finished status, hence the copy after construction.
    return status.copy(alerts = upcomingAlerts(status, d.settings.alerts, now, zone))
}

/**
 * Converts milliseconds to minutes through jsRound, for example 150,000 ms gives 2.5 before
 * rounding.
 */
private fun minutes(ms: Long) = jsRound(ms / 60000.0)
