/*
 * Turns sleep and feed records into one CSV string, dropping any record that starts after now.
 * sleepsCsv maps each sleep and each feed to a sixteen-cell row in CSV_HEADER order. The lookup
 * maps turn stored codes into labels, and csvLocal and csvHm format times and durations. The rows
 * are then merged, ordered by their Start cell and placed under the header, and every cell passes
 * through cell().
 */
package app.renridex.core

import kotlinx.datetime.TimeZone

import kotlin.math.abs
import kotlin.math.floor

/**
 * The CSV export: a plain, spreadsheet-friendly CSV of the sleeps and feeds so far (nothing
 * past now), one row each, sorted by their start column.
 *
 * Pure: takes the values and the local zone. cell() guards spreadsheet formula-injection
 * (cells starting = + - @, tab or carriage return are prefixed with an apostrophe).
 */

private const val MINUTE = 60_000L

/**
 * A code that is missing from these maps, or a null code, gives an empty cell.
 */
private val CSV_WHERE: Map<String, String> = mapOf(
    "bed" to "Bed",
    "crib" to "Crib",
    "held" to "Held",
    "carrier" to "Carrier",
    "car" to "Car",
)

private val CSV_HOW: Map<String, String> = mapOf(
    "own" to "On their own",
    "feeding" to "Feeding",
    "rocked" to "Rocked",
    "held" to "Held",
    "patted" to "Patted",
    "moving" to "Moving",
)

private val CSV_SIDE: Map<String, String> = mapOf(
    "left" to "Left",
    "right" to "Right",
    "both" to "Both",
)

/**
 * Every row must keep these sixteen cells in this order: sleep rows leave the last three blank,
 * and feed rows leave Asleep through How and Ended by blank.
 */
val CSV_HEADER: List<String> = listOf(
    "Type", "Start", "End", "Asleep", "Asleep (min)",
    "Paused (min)", "Settling from", "Settling (min)", "Where", "How they fell asleep", "Note", "Started by",
    "Ended by", "Side", "Bottle amount", "Feed length (min)",
)

// guard against spreadsheet formula-injection, then quote cells holding quotes, commas or line breaks
private fun cell(text: String): String {
    var s = text
    if (s.isNotEmpty() && "=+-@\t\r".contains(s[0])) s = "'$s"
    // The apostrophe is added before quoting, so =1,2 becomes "'=1,2", and a"b becomes "a""b".
    return if (s.any { it == '"' || it == ',' || it == '\r' || it == '\n' }) "\"${s.replace("\"", "\"\"")}\"" else s
}

/**
 * For example, 135 minutes gives 2:15; the hours part is not capped.
 */
private fun csvHm(minutes: Long): String = "${minutes / 60}:${padTwoDigits((minutes % 60).toInt())}"

private fun csvLocal(millis: Long?, zone: TimeZone): String {
    // A null time gives an empty cell, as with a missing settle time.
    if (millis == null) return ""
    val l = local(millis, zone)
    return "${l.date} ${padTwoDigits(l.hour)}:${padTwoDigits(l.minute)}"
}

// whole numbers print without a fraction, like JavaScript's number formatting
private fun jsNum(d: Double): String =
    if (d == floor(d) && abs(d) < 1E15) d.toLong().toString() else d.toString()

private fun padTwoDigits(i: Int): String = i.toString().padStart(2, '0')

fun sleepsCsv(sleeps: List<Sleep>, settings: Settings, now: Long, zone: TimeZone, feeds: List<Feed> = emptyList()): String {
    // An id not found here, or a null id, leaves the Started by or Ended by cell empty.
    val parents = settings.parents.associate { it.id to it.name }
    val sleepRows = sleeps
        .filter { msOf(it.start) <= now }
        .sortedBy { msOf(it.start) }
        .map { sl ->
            val end = sl.end?.let { msOf(it) } ?: now
            // An open sleep is measured up to now.
            val total = jsRound((end - msOf(sl.start)) / MINUTE.toDouble())
            val asleep = jsRound(asleepMs(sl, now) / MINUTE.toDouble())
            val settle = sl.settleAt?.let { msOf(it) }
            // Minutes from the settle time to the start, floored at 0 when the settle time is
            // after the start.
            val settling = settle?.let { maxOf(0L, jsRound((msOf(sl.start) - it) / MINUTE.toDouble())) }
            // For example, a total of 90 and asleep of 75 give 15; a zero leaves the cell empty.
            val paused = maxOf(0L, total - asleep)
            listOf(
                if (sl.kind == "night") "Night" else "Nap",
                csvLocal(msOf(sl.start), zone),
                sl.end?.let { csvLocal(msOf(it), zone) } ?: "still asleep",
                csvHm(asleep), "$asleep",
                if (paused == 0L) "" else "$paused",
                csvLocal(settle, zone),
                settling?.toString() ?: "",
                CSV_WHERE[sl.where] ?: "", CSV_HOW[sl.how] ?: "",
                sl.note ?: "",
                parents[sl.by] ?: "", parents[sl.endBy] ?: "",
                "", "", "",
            )
        }
    val oz = settings.feedUnit == "oz"
    val feedRows = feeds.filter { msOf(it.at) <= now }.map { fe ->
        val at = msOf(fe.at)
        // For example, 120 ml gives 120 / 29.5735 × 10 ≈ 40.58, which rounds to 41 and shows as
        // 4.1 oz.
        val amount = fe.ml?.let { v -> if (oz) "${jsNum(jsRound(v / OZ * 10) / 10.0)} oz" else "$v ml" } ?: ""
        // The end is the start plus the feed minutes, left blank when the minutes are null or
        // zero.
        listOf(
            if (fe.kind == "bottle") "Feed (bottle)" else "Feed (breast)",
            csvLocal(at, zone), csvLocal(fe.minutes?.takeIf { it != 0 }?.let { at + it * MINUTE }, zone),
            "", "", "", "", "", "", "",
            fe.note ?: "", parents[fe.by] ?: "", "",
            CSV_SIDE[fe.side] ?: "", amount, "${fe.minutes ?: ""}",
        )
    }
    val rows = sleepRows + feedRows
    // Rows are sorted by the text of their Start cell. The output starts with a byte order mark
    // and ends with CRLF.
    return "\uFEFF" + (listOf(CSV_HEADER) + rows.sortedBy { it[1] })
        .joinToString("\r\n") { r -> r.joinToString(",") { cell(it) } } + "\r\n"
}
