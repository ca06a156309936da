/*
 * Turns a baby's logged sleeps, settings and optional feeds into an age-based insights record.
 * computeInsights is the entry point. It picks a stage from the age in weeks and groups night
 * sleeps into nights through groupNights. It then uses trend to compare the last seven days with
 * the seven before, for night wakings and nap lengths, and lists at most one upcoming leap and one
 * nap transition from the fixed tables. Leaps are counted from the due date and transitions from
 * the birth date, and pattern findings from computePatterns are merged with feed findings when
 * feed logging is on.
 */
package app.renridex.core

import kotlin.math.floor
import kotlin.math.max
import kotlinx.datetime.DatePeriod
import kotlinx.datetime.LocalDate
import kotlinx.datetime.TimeZone
import kotlinx.datetime.atStartOfDayIn
import kotlinx.datetime.minus
import kotlinx.datetime.plus
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject

/**
 * One week in milliseconds; leap and transition windows are week offsets multiplied by it.
 */
private const val WEEK = 7 * 86_400_000L
/**
 * A leap is listed when its window starts no later than four weeks from now.
 */
private const val LOOKAHEAD = 4 * WEEK
/**
 * Largest gap in minutes between night segments that still counts as the same night, so a segment
 * ending at 02:00 joins one starting by 05:00.
 */
private const val NIGHT_JOIN = 3 * 60L

/**
 * Stages by age in weeks, with from inclusive and to exclusive; the ranges meet end to end, so
 * every age from zero up matches exactly one and a negative age matches none.
 */
val STAGES: List<Stage> = listOf(
    Stage(0, 6, "The newborn weeks",
        "Sleep comes in short bursts around the clock. Days and nights sort themselves out over the first weeks.",
        "Daylight and normal noise by day, dim and quiet at night. Follow sleepy cues over the clock."),
    Stage(6, 12, "Longer stretches start",
        "Many babies begin one longer stretch at night. Naps are still short and all over the place.",
        "Watch for sleepy cues: an overtired baby fights sleep harder."),
    Stage(12, 24, "The 4-month sleep change",
        "Sleep is shifting to adult-style cycles. Short naps and more night wakings are common for 2 to 6 weeks.",
        "Steady wake windows, a dark room for naps, and a minute to resettle before going in."),
    Stage(24, 34, "Settling into a rhythm",
        "Naps usually get longer and more predictable. Many babies move from 3 naps to 2 in this stretch.",
        "A similar wake-up time each morning makes the rest of the day easier to predict."),
    Stage(34, 44, "New skills, new wake-ups",
        "Crawling, pulling up and separation worry can disturb sleep for a few weeks.",
        "Practise new skills by day and keep the bedtime routine exactly the same."),
    Stage(44, 60, "Two solid naps",
        "Most babies take 2 naps now, usually late morning and early afternoon.",
        "If the second nap starts fighting bedtime, cap it rather than dropping it."),
    Stage(60, 78, "The move to one nap",
        "Usually somewhere between 13 and 18 months. Expect some messy days with an early bedtime.",
        "An early bedtime covers the gap on days the single nap is short."),
    Stage(78, 104, "Toddler sleep",
        "One nap after lunch and about 11 to 14 hours in all. A rough patch around 18 months is common: new words, new independence, more protest at bedtime.",
        "A short routine that is the same every night, and no screens for the hour before bed."),
    Stage(104, 130, "Two-year-old sleep",
        "One nap of about 1½ to 2 hours and 11 to 14 hours in all. Bedtime stalling, early waking and first nightmares are common now.",
        "Offer small choices at bedtime (which book, which pyjamas) and keep goodnights short and calm. Move to a bed once climbing out of the crib."),
    Stage(130, 208, "Naps come and go",
        "Most children stop napping between 3 and 5, and about 1 in 3 have stopped by their third birthday. Days with and without a nap are a normal part of it.",
        "On days without a nap, offer quiet time instead and move bedtime earlier."),
    Stage(208, Int.MAX_VALUE, "Preschool sleep",
        "About 10 to 13 hours in 24, and most children have stopped napping by 5. Night fears and early waking can come and go.",
        "A steady bedtime, a dim room and a short, predictable routine still do the most."))

/**
 * Leap windows in fractional weeks after the due date, kept in order because computeInsights stops
 * at the first leap still in reach.
 */
private val LEAPS: List<Leap> = listOf(
    Leap(1, 4.5, 5.5, "Changing sensations"),
    Leap(2, 7.5, 9.5, "Patterns"),
    Leap(3, 11.5, 12.5, "Smooth transitions"),
    Leap(4, 14.5, 19.5, "Events"),
    Leap(5, 22.5, 26.5, "Relationships"),
    Leap(6, 33.5, 37.5, "Categories"),
    Leap(7, 41.5, 46.5, "Sequences"),
    Leap(8, 50.5, 54.5, "Programs"),
    Leap(9, 59.5, 64.5, "Principles"),
    Leap(10, 70.5, 75.5, "Systems"))

/**
 * Nap transitions in weeks after birth, in order; the last has an empty months text and builds its
 * note from whenText and signs instead.
 */
private val TRANSITIONS: List<Transition> = listOf(
    Transition(4, 3, 15, 22, "4 to 5"),
    Transition(3, 2, 26, 39, "6 to 9"),
    Transition(2, 1, 56, 78, "13 to 18"),
    Transition(1, 0, 156, 260, "", whenText = "between 3 and 5 years",
        signs = "Signs: naps get skipped on more days, or a nap pushes bedtime late and makes it a struggle."),
)

/**
 * Mean of the values, or null for an empty list so an empty week yields no average instead of a
 * division by zero.
 */
private fun avg(list: List<Int>): Double? =
    if (list.isEmpty()) null else list.sumOf { it.toDouble() } / list.size

fun dayKey(ms: Long, zone: TimeZone): String = local(ms, zone).date.toString()

/**
 * Groups night sleeps into nights. A segment starting within [NIGHT_JOIN] minutes of the
 * previous end joins that night; a night that starts before noon belongs to the previous date.
 */
fun groupNights(sorted: List<Sleep>, now: Long, zone: TimeZone): List<Night> {
    class Seg(val start: Long, val end: Long)
    // A night being built: date is its key, end is the latest segment end so far, and open records
    // whether any segment is still running.
    class Cur(val date: String, val start: Long, var end: Long, var open: Boolean, val segs: MutableList<Seg>)
    val groups = ArrayList<Cur>()
    var cur: Cur? = null
    // Input must already be sorted by start, since joining only compares each sleep with the night
    // just before it.
    for (s in sorted) {
        val start = msOf(s.start)
        // A sleep with no end is treated as running until now.
        val end = s.end?.let { msOf(it) } ?: now
        // Any non-night sleep closes the current night, so a night segment after a nap always
        // starts a new night however short the gap.
        if (s.kind != "night") {
            cur = null
            continue
        }
        // The gap is measured from the latest end so far; an overlapping segment gives a negative
        // gap and joins as well.
        if (cur != null && start - cur.end <= NIGHT_JOIN * 60_000L) {
            cur.segs.add(Seg(start, end))
            cur.end = max(cur.end, end)
            cur.open = cur.open || s.end == null
        } else {
            val dt = local(start, zone)
            val startDate = dt.date
            // Nights starting before noon are keyed to the day before, so a night starting at
            // 01:00 carries the previous day's date.
            val bumped = if (dt.hour < 12) startDate.minus(DatePeriod(days = 1)) else startDate
            cur = Cur(bumped.toString(), start, end, s.end == null, mutableListOf(Seg(start, end)))
            groups.add(cur)
        }
    }
    // segMinutes holds each segment's length in minutes: asleep sums them, span runs from first start
    // to latest end, wakings counts the gaps between segments, and longest is the biggest. Every
    // group is created with one segment, so max always has a value.
    return groups.map { g ->
        val segMinutes = g.segs.map { (it.end - it.start).toDouble() / 60_000L }
        val endHour = local(g.end, zone).hour
        // A night is complete only when no segment is running and it ends between 03:00 and 12:59
        // local time; otherwise its end is left null.
        val complete = !g.open && endHour in 3..12
        Night(
            date = g.date,
            bedtime = iso(g.start),
            wake = if (complete) iso(g.end) else null,
            asleepMinutes = jsRound(segMinutes.sum()),
            spanMinutes = jsRound((g.end - g.start).toDouble() / 60_000L),
            wakings = segMinutes.size - 1,
            longestMinutes = jsRound(segMinutes.max()),
            open = g.open,
            complete = complete,
        )
    }
}

/**
 * Median of a sorted copy: the middle value for an odd count, else the mean of the two middle
 * ones, so [10, 20, 30, 40] gives 25.
 */
private fun medianOrNull(list: List<Double>): Double? {
    if (list.isEmpty()) return null
    val s = list.sorted()
    val mid = s.size shr 1
    return if (s.size % 2 == 1) s[mid] else (s[mid - 1] + s[mid]) / 2
}

/** Rounds to one decimal place. */
private fun Double?.round1(): Double? = this?.let { jsRound(it * 10) / 10.0 }

/**
 * Returns null unless both values exist and each side has at least three samples. A change must
 * pass both the absolute noise and a 30% ratio: with noise 0.5, earlier 1.0 and recent 1.5 gives
 * up, and earlier 2.0 and recent 1.5 gives down because 1.5 is below 2.0 / 1.3.
 */
private fun trend(recent: Double?, earlier: Double?, rn: Int, en: Int, noise: Double): String? {
    if (recent == null || earlier == null || rn < 3 || en < 3) return null
    return when {
        recent >= earlier + noise && recent >= earlier * 1.3 -> "up"
        recent <= earlier - noise && recent <= earlier / 1.3 -> "down"
        else -> "flat"
    }
}

/**
 * Lengths in minutes, from asleepMs, of finished naps starting in [fromMs, toMs); naps still
 * running are left out.
 */
private fun napLens(sleeps: List<Sleep>, now: Long, fromMs: Long, toMs: Long): List<Double> =
    sleeps
        .filter { it.kind == "nap" && it.end != null && msOf(it.start) >= fromMs && msOf(it.start) < toMs }
        .map { asleepMs(it, now).toDouble() / 60_000.0 }

/**
 * Builds the age-based insights: the current stage, night wakings and nap lengths of the last
 * two weeks, the next leap and nap transition, and the sleep patterns.
 */
fun computeInsights(
    sleepsIn: List<Sleep>,
    settings: Settings,
    now: Long,
    zone: TimeZone,
    feeds: List<Feed> = emptyList(),
): Insights? {
    // Without a birth date there are no insights; the due date falls back to the birth date, so
    // leaps are then counted from birth.
    val birth = settings.birthDate ?: return null
    val age = ageInDays(birth, now, zone)
    val dueDate = settings.dueDate ?: birth
    val dueMs = localDateMs(dueDate, zone)
    val weeks = age / 7.0
    // No stage matches an age before birth, which also returns null.
    val stage = STAGES.firstOrNull { weeks >= it.from && weeks < it.to } ?: return null

    // Sleeps starting after now are dropped, and the rest are sorted by start as groupNights
    // requires.
    val sorted = sleepsIn.filter { msOf(it.start) <= now }.sortedWith { a, b -> msOf(a.start).compareTo(msOf(b.start)) }
    // Only complete nights count; if two share a date, associateBy keeps the later one.
    val nights = groupNights(sorted, now, zone).filter { it.complete }
    val nightByDate = nights.associateBy { it.date }

    val today = local(now, zone).date
    // Fourteen dates, oldest first, ending yesterday; today is left out.
    val lastNights = (14 downTo 1).map { d ->
        val key = today.minus(DatePeriod(days = d)).toString()
        NightWakings(key, nightByDate[key]?.wakings)
    }

    // drop(7) keeps the latest seven days and take(7) the seven before; dates without a complete
    // night are dropped, so each count can be below seven.
    val recentN = lastNights.drop(7).mapNotNull { it.wakings }
    val earlierN = lastNights.take(7).mapNotNull { it.wakings }

    // Nap windows are fixed 24-hour blocks back from now, not calendar dates as for nights; now +
    // 1 lets a nap starting exactly at now count as recent.
    val weekAgo = now - 7 * 86_400_000L
    val recent = napLens(sorted, now, weekAgo, now + 1)
    val earlier = napLens(sorted, now, now - 14 * 86_400_000L, weekAgo)

    // Averages are rounded to one decimal before trend compares them with a noise of half a
    // waking.
    val wakingsRecent = avg(recentN).round1()
    val wakingsEarlier = avg(earlierN).round1()
    val wakingsTrend = trend(wakingsRecent, wakingsEarlier, recentN.size, earlierN.size, 0.5)
    val wakings = Wakings(wakingsRecent, wakingsEarlier, recentN.size, earlierN.size, wakingsTrend)

    // Medians are rounded to whole minutes, and a nap trend needs a change of at least 10 minutes
    // as well as 30%.
    val napMedianRecent = medianOrNull(recent)?.let { jsRound(it) }
    val napMedianEarlier = medianOrNull(earlier)?.let { jsRound(it) }
    val napTrend = NapTrend(
        napMedianRecent,
        napMedianEarlier,
        recent.size,
        earlier.size,
        trend(napMedianRecent?.toDouble(), napMedianEarlier?.toDouble(), recent.size, earlier.size, 10.0),
    )

    val upcomingList = ArrayList<Upcoming>()
    for (l in LEAPS) {
        // Leap bounds are fractional weeks, so the Double sum is cut back to whole milliseconds.
        val s = (dueMs + l.fromWeek * WEEK).toLong()
        val e = (dueMs + l.toWeek * WEEK).toLong()
        // A leap is kept if it has not ended and starts within LOOKAHEAD, and the break stops at
        // the first one. At 13 weeks past the due date, leap 3 ended at 12.5 weeks, and leap 4,
        // starting at 14.5, is within the 17-week limit, so it is listed as not yet active.
        if (e < now || s > now + LOOKAHEAD) continue
        upcomingList.add(Upcoming(
            "leap", "Leap ${l.n}: ${l.name}", dayKey(s, zone), dayKey(e, zone), s <= now, "weak",
            "A fussy phase in The Wonder Weeks, counted from the due date" +
                (if (settings.dueDate != null) "" else " (using the birth date until you set one)") +
                ". Small studies, not well replicated."))
        break
    }
    // Transitions are counted from birth, not from the due date.
    val birthMs = localDateMs(birth, zone)
    for (t in TRANSITIONS) {
        val s = birthMs + t.w0 * WEEK
        val e = birthMs + t.w1 * WEEK
        if (e < now) continue
        // Only the first transition not yet ended is considered, and it is listed only if it
        // starts within eight weeks; the break runs either way, so at 5 weeks old nothing is
        // listed because 15 weeks is beyond 13.
        if (s <= now + 8 * WEEK) {
            // A target of zero reads as dropping the nap; otherwise nap is pluralised except for
            // one, as in From 3 naps to 2.
            val label = if (t.to != 0) "From ${t.from} nap${if (t.from != 1) "s" else ""} to ${t.to}" else "Dropping the nap"
            val note = t.whenText?.let { "Usually $it. ${t.signs}" }
                ?: "Usually around ${t.months} months. Signs: the last nap keeps getting skipped or pushes bedtime late."
            upcomingList.add(Upcoming("transition", label, dayKey(s, zone), dayKey(e, zone), s <= now, null, note))
        }
        break
    }
    // adjustedWeeks holds whole weeks since the due date, rounded down: Long division truncates toward
    // zero, so three days before the due date gives 0, and the correction turns it into -1.
    return Insights(
        ageWeeks = floor(weeks).toLong(),
        adjustedWeeks = ((now - dueMs) / (86_400_000L * 7)).let { if ((now - dueMs) % (86_400_000L * 7) != 0L && (now - dueMs) < 0) it - 1 else it },
        dueDate = dueDate,
        dueDateSet = settings.dueDate != null,
        stage = StageText(stage.title, stage.body, stage.tips),
        nights = lastNights,
        wakings = wakings,
        naps = napTrend,
        upcoming = upcomingList,
        patterns = computePatterns(sleepsIn, weeks, now, zone, settings.wakeGoal).let { baseMap ->
            if (settings.logFeeds) {
                val ff = feedFindings(sleepsIn, feeds, weeks, now, zone)
                if (ff.isNotEmpty()) {
                    // The findings entry from computePatterns must be a JsonArray for this cast;
                    // feed findings are appended, and the map + replaces that key while keeping
                    // the others.
                    val currentFindings = baseMap["findings"] as JsonArray
                    JsonObject(baseMap + ("findings" to JsonArray(currentFindings + ff)))
                } else baseMap
            } else baseMap
        },
    )
}

/** Local midnight of a YYYY-MM-DD date string, in epoch ms. */
private fun localDateMs(s: String, zone: TimeZone): Long {
    // Splits on hyphens and parses each part, so a non-numeric part throws. The date is built as
    // January 1 plus months and then days, so an out-of-range day rolls forward: month 2, day 30
    // in a non-leap year lands on March 2.
    val p = s.split("-").map { it.toInt() }
    return LocalDate(p[0], 1, 1)
        .plus(DatePeriod(months = p[1] - 1, days = p[2] - 1))
        .atStartOfDayIn(zone)
        .toEpochMilliseconds()
}
