package app.renridex.core

import kotlinx.serialization.Serializable
import kotlinx.datetime.TimeZone

// Alert settings. Defaults: napLead 10, no long-nap alert (longNap null),
// bedtime and wake nudges on.
@Serializable
data class Alerts(
    val napLead: Int? = 10, val bedtime: Boolean = true,
    val longNap: Int? = null, val wakeNudge: Boolean = true,
)

/*
 * Builds the reminder alerts for a baby's schedule: a nap, catnap or quiet-time window, the
 * bedtime routine, a nap running long, and a nudge to wake the baby. dueAlerts checks which
 * conditions hold at a given instant, using the status, its guidance and the user's alert
 * settings. upcomingAlerts works out when each enabled alert will start, then asks dueAlerts for
 * the text at that moment. Each alert key is a kind prefix plus the wake-start time or nap id, and
 * upcomingAlerts uses that prefix to match its trigger.
 */

const val WAKE_LEAD = 15

/**
 * Turns a timestamp string into a 12-hour clock in the zone, with hour 0 shown as 12; for example
 * 13:05 gives "1:05 pm" and 00:30 gives "12:30 am".
 */
private fun clockA(s: String, zone: TimeZone): String {
    val t = local(msOf(s), zone)
    val h = t.hour % 12; val hh = if (h == 0) 12 else h
    val mm = t.minute.toString().padStart(2, '0')
    val ap = if (t.hour < 12) "am" else "pm"
    return "$hh:$mm $ap"
}

/** Every alert that is due at [now] for the current status. */
fun dueAlerts(st: Status, alerts: Alerts, now: Long, zone: TimeZone): List<Alert> {
    val out = mutableListOf<Alert>()
    val g = st.guidance
    val name = st.baby.name?.takeIf { it.isNotEmpty() }
    val who = name ?: "the baby"
    val them = when (st.baby.sex) { "girl" -> "her"; "boy" -> "him"; else -> "them" }
    val next = g?.next
    val since = st.since

    // Window and bedtime alerts need an awake state, a known next event and a known wake-start
    // time.
    if (st.state == "awake" && next != null && since != null) {
        val lead = alerts.napLead
        if ((next.kind == "nap" || next.kind == "catnap" || next.kind == "quiet")
            && lead != null && now >= msOf(next.earliest) - lead * 60_000L && now < msOf(next.latest)) {
            val awake = jsRound((now - msOf(since)).toDouble() / 60_000)
            val noun = if (next.kind == "catnap") "Catnap" else "Nap"
            // Zero or below means the window is already open, so the wording becomes "now" or "is
            // open".
            val toOpen = jsRound((msOf(next.earliest) - now).toDouble() / 60_000)
            if (next.kind == "quiet") {
                val whenQ = if (toOpen > 0) "in $toOpen min" else "now"
                // The quiet-time length comes from the plan's quiet entry, and falls back to 60
                // when that entry is missing or zero.
                val plan = g?.plan?.find { it.kind == "quiet" }?.minutes?.takeIf { it != 0L } ?: 60L
                out += Alert("nap:$since", "Quiet time $whenQ", "Awake ${durA(awake)}. About ${durA(plan)} of rest in a dim room; sleep is fine if it comes.")
            } else {
                val title = if (name != null) "$name's ${noun.lowercase()}" else noun
                val whenT = if (toOpen > 0) "opens in $toOpen min" else "is open"
                out += Alert("nap:$since", "$title window $whenT",
                    "Awake ${durA(awake)}. Any time from ${clockA(next.earliest, zone)} to ${clockA(next.latest, zone)} fits.")
            }
        }
        val bt = g?.bedtime
        // Shows from the routine start until the latest end of the bedtime window.
        if (next.kind == "bedtime" && alerts.bedtime && bt != null
            && now >= msOf(bt.routineAt) && now < msOf(next.latest)) {
            out += Alert("bed:$since", "Time to start ${if (name != null) "$name's" else "the"} bedtime routine",
                "Bedtime about ${clockA(bt.at, zone)}.")
        }
    }

    val cur = st.current; val sleepingNap = st.state == "asleep" && cur?.kind == "nap"
    val longNap = alerts.longNap
    if (sleepingNap && longNap != null
        && jsRound((now - msOf(cur!!.start)).toDouble() / 60_000) - cur.pausedMinutes >= longNap) {
        out += Alert("long:${cur.id}", "${if (name != null) "$name's nap" else "Nap"} is past ${durA(longNap.toLong())}",
            "Asleep since ${clockA(cur.start, zone)}." +
                (g?.wakeBy?.let { " Wake by ${clockA(it, zone)} ${why(g)}." } ?: " No rush. Wake $them when it suits you."))
    }
    val wakeBy = g?.wakeBy
    if (sleepingNap && alerts.wakeNudge && wakeBy != null) {
        val w = msOf(wakeBy)
        // Shows from 15 minutes before wakeBy to 30 minutes after, and the title changes once
        // wakeBy is reached.
        if (now >= w - WAKE_LEAD * 60_000 && now < w + 30 * 60_000) {
            out += Alert("wake:${cur!!.id}", if (now < w) "Start waking $who soon" else "Time to wake $who",
                "Wake by ${clockA(wakeBy, zone)} ${why(g)}.")
        }
    }
    return out
}

/**
 * For example, 45 gives "45m", 90 gives "1h 30m" and 120 gives "2h".
 */
private fun durA(m: Long): String {
    if (m < 60) return "${m}m"
    val h = m / 60; val r = m % 60
    return "${h}h" + if (r != 0L) " ${r}m" else ""
}

/**
 * A null or zero cap falls through to the general bedtime reason.
 */
private fun why(g: Guidance?): String {
    val cap = g?.napCap
    return if (g?.wakeByWhy == "lastNap" && cap != null && cap != 0L) "so the last nap stays under ${durA(cap)} and bedtime goes well"
    else if (g?.wakeByWhy == "cap" && cap != null && cap != 0L) "so the nap stays under ${durA(cap)}"
    else "to keep bedtime on track"
}

/**
 * The alerts that [dueAlerts] will produce next for the current state, each
 * stamped with the epoch-ms time at which it comes due.
 */
fun upcomingAlerts(st: Status, alerts: Alerts, now: Long, zone: TimeZone): List<Alert> {
    val g = st.guidance
    val next = g?.next
    val cur = st.current
    val trig = mutableListOf<Pair<String, Long>>()
    if (st.state == "awake" && next != null && st.since != null) {
        val lead = alerts.napLead
        if (next.kind == "nap" || next.kind == "catnap" || next.kind == "quiet") {
            if (lead != null) trig += "nap" to (msOf(next.earliest) - lead * 60_000L)
        }
        val bt = g?.bedtime
        if (next.kind == "bedtime" && alerts.bedtime && bt != null) trig += "bed" to msOf(bt.routineAt)
    }
    val sleepingNap = st.state == "asleep" && cur?.kind == "nap"
    val wakeBy = g?.wakeBy
    if (sleepingNap && alerts.wakeNudge && wakeBy != null) trig += "wake" to (msOf(wakeBy) - WAKE_LEAD * 60_000)
    val longNap = alerts.longNap
    if (sleepingNap && longNap != null) trig += "long" to (msOf(cur!!.start) + (longNap + cur.pausedMinutes) * 60_000L)
    // A trigger already in the past is checked at now, and one whose window has closed gives no
    // alert and is dropped; the stamp keeps the unclamped trigger time.
    return trig.mapNotNull { t ->
        val at = maxOf(t.second, now)
        dueAlerts(st, alerts, at, zone).find { it.key.startsWith("${t.first}:") }?.copy(at = iso(t.second))
    }
}
