/*
 * Converts between ISO strings, "HH:MM" strings, UTC epoch millis and local wall-clock values.
 * parseMs is the lenient parser and returns null on bad input. msOf wraps it and throws instead.
 * iso is the formatter in the other direction and always writes fixed-width UTC with milliseconds.
 */
package app.renridex.core

import kotlinx.datetime.DatePeriod
import kotlinx.datetime.Instant
import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.atStartOfDayIn
import kotlinx.datetime.plus
import kotlinx.datetime.toLocalDateTime
import kotlin.math.floor

/*** Date/time plumbing. All instants are UTC epoch millis. */
const val MIN: Long = 60000L
fun msOf(iso: String): Long = parseMs(iso) ?: error("Bad time in data: $iso")
/**
 * "07:30" gives 450. There is no range check. Text that is not a number throws
 * NumberFormatException, and a string with no colon throws IndexOutOfBoundsException.
 */
fun minutesOf(hhmm: String): Int {
    val p = hhmm.split(":").map { it.toInt() }
    return p[0] * 60 + p[1]
}

/** Round half up, like JavaScript's Math.round. */
fun jsRound(d: Double): Long = floor(d + 0.5).toLong()

private fun pad(n: Int, w: Int = 2) = n.toString().padStart(w, '0')

/** Format epoch millis as a fixed-width UTC ISO instant with milliseconds, so string
 * order equals time order. */
fun iso(ms: Long): String {
    val dt = Instant.fromEpochMilliseconds(ms).toLocalDateTime(TimeZone.UTC)
    // The millis are taken from ms directly, and the double modulo keeps them in 0..999 for
    // negative ms, e.g. -1 gives 999.
    val millis = ((ms % 1000 + 1000) % 1000).toInt()
    return "${pad(dt.year, 4)}-${pad(dt.monthNumber)}-${pad(dt.dayOfMonth)}T${pad(dt.hour)}:${pad(dt.minute)}:${pad(dt.second)}.${pad(millis, 3)}Z"
}

private val DATE_ONLY = Regex("""^(\d{4})-(\d{2})-(\d{2})$""")

/** Parse an instant: date-only values map to that day at 00:00 UTC, a full ISO instant
 * to its epoch milliseconds. Returns null when the string is neither. */
fun parseMs(s: String): Long? {
    val dateOnly = DATE_ONLY.matchEntire(s)
    if (dateOnly == null) {
        // Anything that is not plain YYYY-MM-DD goes to Instant.parse, and any parse failure
        // becomes null.
        return try { Instant.parse(s).toEpochMilliseconds() } catch (e: IllegalArgumentException) { null }
    }
    val (y, mo, d) = dateOnly.destructured
    val month = mo.toInt()
    val day = d.toInt()
    if (month !in 1..12 || day !in 1..31) return null
    // Adding days to the first of the month rolls an out-of-month day over, e.g. 2023-02-30
    // becomes 2023-03-02.
    return LocalDate(y.toInt(), month, 1).plus(DatePeriod(days = day - 1)).atStartOfDayIn(TimeZone.UTC).toEpochMilliseconds()
}

/** The local wall-clock time of an instant in [zone]. */
fun local(ms: Long, zone: TimeZone): LocalDateTime =
    Instant.fromEpochMilliseconds(ms).toLocalDateTime(zone)

/**
 * Minutes since local midnight, 0..1439, e.g. 13:05 gives 785.
 */
fun localMinutes(ms: Long, zone: TimeZone): Int =
    local(ms, zone).let { it.hour * 60 + it.minute }
