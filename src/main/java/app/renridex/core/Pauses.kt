/*
 * Derives asleep and paused durations for a Sleep by converting its timestamps to epoch
 * milliseconds with msOf. asleepBetween does the core computation. asleepMs applies it over an
 * unbounded window, and pausedMs takes elapsed time minus that. clipPauses keeps a pause list
 * consistent with the sleep span, and activePause finds the pause that is currently open.
 */
package app.renridex.core

import kotlin.math.max
import kotlin.math.min

/**
 * Returns null for a finished sleep, even if one of its pauses was left open.
 */
internal fun activePause(sleep: Sleep?): Pause? =
    if (sleep == null || sleep.end != null) null
    else (sleep.pauses ?: emptyList()).firstOrNull { it.end == null }

// Asleep time inside [from, until), counting an open sleep (end == null) as
// running until `now`. Each pause's overlap with the window is subtracted from
// the sleep's own [start, end] overlap.
internal fun asleepBetween(
    s: Sleep,
    from: Long,
    until: Long,
    now: Long,
): Long {
    val start = msOf(s.start)
    val end = s.end?.let(::msOf) ?: now
    // Overlap of [aStart, aEnd] with both the window and the sleep.
    fun overlap(aStart: Long, aEnd: Long): Long =
        max(0L, minOf(aEnd, until, end) - maxOf(aStart, from, start))
    var totalPause = 0L
    for (p in s.pauses ?: emptyList()) {
        totalPause += overlap(msOf(p.start), p.end?.let(::msOf) ?: now)
    }
    // For a sleep 0–100 with a pause 20–30 and a window 10–50, the sleep overlap is 40, the pause
    // overlap is 10, and the result is 30.
    return max(0L, overlap(start, end) - totalPause)
}

internal fun asleepMs(s: Sleep, now: Long): Long =
    asleepBetween(s, Long.MIN_VALUE, Long.MAX_VALUE, now)

// Clip a sleep's pauses to the sleep's [start, sleepEnd] span. Pauses that end
// up empty are dropped; an open pause stays open only while the sleep is open.
internal fun clipPauses(pauses: List<Pause>?, start: String, sleepEnd: String?): List<Pause>? {
    if (pauses.isNullOrEmpty()) return pauses
    val s = msOf(start)
    val e = sleepEnd?.let(::msOf) ?: Long.MAX_VALUE
    val out = ArrayList<Pause>()
    for (p in pauses) {
        val ps = max(msOf(p.start), s)
        // Once the sleep has closed, its open pause is closed at sleepEnd.
        val pe = if (p.end == null) { if (sleepEnd == null) null else e } else min(msOf(p.end), e)
        if (ps >= e || (pe != null && pe <= ps)) continue
        out.add(Pause(iso(ps), pe?.let(::iso)))
    }
    return out
}

internal fun pausedMs(s: Sleep, now: Long): Long {
    val end = s.end?.let(::msOf) ?: now
    return max(0L, (end - msOf(s.start)) - asleepMs(s, now))
}
