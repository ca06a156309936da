/*
 * Turns loaded sleep records and no-nap marks into per-day nap rows and a drop-nap trend.
 * napDaysFor pairs each past day's morning wake with that evening's bedtime and looks for a nap
 * between them. napTrend gates on age and turns a fortnight of those rows into counts and medians.
 * All day boundaries follow the given time zone.
 */
package app.renridex.core

import kotlinx.datetime.DatePeriod
import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.LocalTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.minus
import kotlinx.datetime.plus
import kotlinx.datetime.toInstant

// Pure functions over already-fetched data.

// Quiet-time presets, in minutes, ascending.
val QUIET_MINUTES = listOf(30, 45, 60, 90)

/**
 * Holds the same values as QUIET_MINUTES, in ascending order.
 */
val NO_NAP_EARLIER = listOf(30, 45, 60, 90)

/** The drop-nap check applies from this age, in days. */
const val DROP_CHECK_FROM_DAYS = 913
const val NO_NAP_FROM_DAYS = 730
/** Skipped naps in the last week before dropping the nap is suggested. */
const val SKIPS_TO_SUGGEST = 3

// An hour of the given local day in epoch millis; hours past 23 roll into the next day.
private fun atHour(date: LocalDate, hour: Int, zone: TimeZone): Long =
    LocalDateTime(date.plus(DatePeriod(days = hour / 24)), LocalTime(hour % 24, 0)).toInstant(zone).toEpochMilliseconds()

// Minutes past noon a bedtime sits at (wrapping midnight) — the sortable
// bedtime number.
private fun evening(millis: Long, zone: TimeZone): Int {
    val t = local(millis, zone)
    // Shifting by 12 hours makes noon 0, so 21:30 gives 9*60+30 = 570 and 00:15 gives 735, sorting
    // after it.
    return ((t.hour + 12) % 24) * 60 + t.minute
}

// Evening number back to an "HH:MM" clock (24h) for median display.
private fun fromEvening(n: Double): String {
    // Undoes the noon shift, so 570 gives (570+720)%1440 = 1290 minutes and prints "21:30".
    val h = ((jsRound(n) + 720) % 1440).toInt()
    return "${(h / 60).toString().padStart(2, '0')}:${(h % 60).toString().padStart(2, '0')}"
}

// Median of a few numbers (mean of the middle two for even counts).
private fun medianOf(list: List<Double>): Double? {
    if (list.isEmpty()) return null
    val sorted = list.sorted()
    // For four values [1,3,5,7], mid is 2 and the result is (5+3)/2 = 4.
    val mid = sorted.size shr 1
    return if (sorted.size % 2 == 1) sorted[mid] else (sorted[mid] + sorted[mid - 1]) / 2
}

// Per-day rows for the last `days` local days before now, oldest-first.
// napped: null = unknown. bedtime = minutes past noon; settle = minutes
// from the settle mark to the night's start.
fun napDaysFor(
    sleeps: List<Sleep>,
    noNap: List<NoNapMark>,
    nowMillis: Long,
    zone: TimeZone,
    days: Int = 14,
): List<NapDayDetail> {
    val nights = sleeps.filter { it.kind == "night" && it.end != null }
    val naps = sleeps.filter { it.kind == "nap" && it.end != null }
    val noNapDates = noNap.map { it.date }.toSet()
    val today = local(nowMillis, zone).date

    val out = ArrayList<NapDayDetail>()
    // Counts down from `days` to 1, so rows run oldest first and today is never included.
    for (back in days downTo 1) {
        val date = today.minus(DatePeriod(days = back))
        val overnight = nights.map { msOf(it.end!!) }.filter {
            // A night counts as that morning's wake if it ended from 03:00 up to, but not
            // including, 13:00 on the date.
            it >= atHour(date, 3, zone) && it < atHour(date, 13, zone)
        }
        val evening = nights.filter {
            // Hour 27 is 03:00 the next day, so bedtimes after midnight still belong to this date.
            msOf(it.start) >= atHour(date, 16, zone) && msOf(it.start) < atHour(date, 27, zone)
        }.sortedBy { msOf(it.start) }

        val woke = overnight.lastOrNull()
        val bed = evening.firstOrNull()
        val napped: Boolean? = when {
            // Without both a wake and a bedtime, only a no-nap mark for the date can decide the
            // day, giving false; otherwise it stays unknown.
            woke == null || bed == null -> if (date.toString() in noNapDates) false else null
            else -> naps.any { msOf(it.start) > woke && msOf(it.start) < msOf(bed.start) }
        }
        val bedtime = bed?.let { evening(msOf(it.start), zone) }
        // The settle time is measured backwards from the night's start, in minutes.
        val settle = bed?.settleAt?.let { jsRound((msOf(bed.start) - msOf(it)).toDouble() / 60_000) }
        out.add(NapDayDetail(date.toString(), napped, bedtime, settle))
    }
    return out
}

/**
 * The drop-nap trend over the last fortnight. Null while the child is
 * younger than [DROP_CHECK_FROM_DAYS] days. Dropping the nap is suggested
 * after [SKIPS_TO_SUGGEST] skipped naps in the last week unless naps are
 * off; the ask is held back while it is snoozed past today.
 */
fun napTrend(
    sleeps: List<Sleep>,
    noNap: List<NoNapMark>,
    settings: Settings,
    ageDays: Long,
    nowMillis: Long,
    zone: TimeZone,
): DropNapTrend? {
    // Below the age threshold, no trend is built at all.
    if (ageDays < DROP_CHECK_FROM_DAYS) return null

    val days = napDaysFor(sleeps, noNap, nowMillis, zone, 2 * 7)
    // Only days with a known answer count, so the week can hold fewer than seven.
    val lastWeek = days.takeLast(7).filter { it.napped != null }
    val missed = lastWeek.count { it.napped == false }
    // The ask counts as snoozed while the stored day key sorts after today's key.
    val ask = settings.dropNapAsk?.let { it > dayKey(nowMillis, zone) } == true
    val rows = days.filter { it.napped != null }
    // For example, 5 known days with 3 skips gives WeekCount(5, 2, 3) and suggests dropping the
    // nap, unless napMode is "none".
    val suggest = missed >= SKIPS_TO_SUGGEST && settings.napMode != "none"

    return DropNapTrend(
        suggest,
        suggest && !ask,
        WeekCount(lastWeek.size, lastWeek.size - missed, missed),
        FortnightCount(rows.size, rows.count { it.napped == true }),
        days.map { NapDayRow(it.date, it.napped) },
        napTrendSide(days, napped = true),
        napTrendSide(days, napped = false),
    )
}

private fun napTrendSide(days: List<NapDayDetail>, napped: Boolean): NapSide? {
    val group = days.filter { it.napped == napped }
    // A side needs at least two days; days missing a bedtime or settle time are left out of that
    // median.
    if (group.size < 2) return null
    return NapSide(
        group.size,
        // Median bedtime and median settle.
        group.mapNotNull { it.bedtime?.toDouble() }.let(::medianOf)?.let(::fromEvening),
        group.mapNotNull { it.settle?.toDouble() }.let(::medianOf)?.let { jsRound(it) },
    )
}

/**
 * Returns the first mark dated today, or null if none matches.
 */
fun noNapOn(noNap: List<NoNapMark>, nowMillis: Long, zone: TimeZone): NoNapMark? =
    noNap.find { it.date == dayKey(nowMillis, zone) }
