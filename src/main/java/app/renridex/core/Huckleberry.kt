package app.renridex.core

import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toInstant
import java.util.regex.Pattern
import kotlin.math.abs

// Import a Huckleberry "All data" CSV export into the ledger: parse it into sleep sessions
// and feeds; drop sessions that overlap ones already in the ledger and feeds within 3 min of
// an existing one; suggest a bedtime from night sleep starts (median ± 20 min); infer the
// feeding unit.

// Max gap between two sleep blocks of the same kind that are merged as one split session (10 min).
private const val SPLIT_GAP = 10 * 60_000L
// One minute in ms.
private const val H_MIN = 60_000L
// Cap on a feed's duration in minutes.
private const val H_MAX_MINUTES = 180
// Cap on a bottle volume in ml.
private const val H_MAX_ML = 500
// A daytime block that starts within this gap of the previous night block's end (before 08:00)
// continues that night instead of being a nap.
private const val NIGHT_CONTINUE = 30 * 60_000L

// Local date-time at the start of a cell: yyyy-MM-dd, then a space or "T", then H:mm.
private val LOCAL = Regex("^(\\d{4})-(\\d{2})-(\\d{2})[ T](\\d{1,2}):(\\d{2})")
// A bottle volume such as "4 oz" or "120ml".
private val AMOUNT = Regex("([\\d.]+)\\s*(oz|ml)", RegexOption.IGNORE_CASE)
// A breastfeeding side reading such as "12:30 L".
private val SIDE_TIME = Regex("(\\d{1,2}):(\\d{2})\\s*([LR])", RegexOption.IGNORE_CASE)

// Huckleberry exports a location as a grab-bag string ("Family bed, Moby Wrap (Left Side)").
// Map it to the app's slugs; first match wins, nothing sensible → null.
fun mapWhere(hucklWhere: String?): String? {
    // A null or blank location yields null; checks run in order, so "Family bed, Moby Wrap"
    // becomes "carrier" because "wrap" is tested before "bed".
    val s = (hucklWhere ?: "").lowercase()
    if (s.isEmpty()) return null
    // "next.?to" accepts "next to", "next-to" and "nextto"; any crib-like word wins over every
    // later category.
    if (Pattern.compile("crib|cot|bassinet|sidecar|next.?to").matcher(s).find()) return "crib"
    if (Pattern.compile("stroller|pram|carrier|wrap|sling|buggy").matcher(s).find()) return "carrier"
    if (Pattern.compile("\\bcar\\b|car seat|carseat").matcher(s).find()) return "car"
    // Substring matching, so "Contact nap" or "in arms" both map to "held".
    if (Pattern.compile("arm|held|hold|contact|lap|chest").matcher(s).find()) return "held"
    if (Pattern.compile("bed|parent").matcher(s).find()) return "bed"
    return null
}

// Minimal RFC-4180 CSV parser: quoted fields with embedded commas/newlines and "" escapes.
fun parseCsv(text: String): List<List<String>> {
    // One pass over the characters; a cell is flushed on a comma or line break, and a row is
    // closed only on an unquoted line break.
    val rows = mutableListOf<List<String>>()
    var row = mutableListOf<String>()
    val cell = StringBuilder()
    var inQuotes = false
    var i = 0
    while (i < text.length) {
        val c = text[i]
        if (inQuotes) {
            if (c == '"') {
                // Inside quotes a doubled quote emits one literal quote and skips the second; a
                // lone quote ends the quoted section.
                if (i + 1 < text.length && text[i + 1] == '"') { cell.append('"'); i++ } else inQuotes = false
            } else cell.append(c)
        } else when (c) {
            '"' -> inQuotes = true
            ',' -> { row.add(cell.toString()); cell.setLength(0) }
            '\n', '\r' -> {
                // A CRLF pair is consumed as a single break, so Windows files don't produce an
                // extra empty row.
                if (c == '\r' && i + 1 < text.length && text[i + 1] == '\n') i++
                row.add(cell.toString()); cell.setLength(0)
                // A row holding one empty cell is a blank line and is dropped.
                if (row.size > 1 || row[0] != "") rows.add(row)
                row = mutableListOf()
            }
            else -> cell.append(c)
        }
        i++
    }
    // Keeps a last row that has no trailing newline.
    if (cell.isNotEmpty() || row.isNotEmpty()) { row.add(cell.toString()); rows.add(row) }
    return rows
}

/**
 * Mutable so later blocks can be folded into it: end, where and note grow during merging; kind stays
 * empty until the block is kept as its own session.
 */
private class Raw(val start: Long, var end: Long, var where: String?, var note: String?) {
    var kind: String = ""
}

// Huckleberry "Local Time" cells ("2026-07-15 19:43:34" or ISO-T) → epoch ms, read as the
// wall clock in [zone]. Invalid calendar dates (Feb 30) return null.
private fun parseLocal(cell: String?, zone: TimeZone): Long? {
    // Only the leading date, hour and minute are read, so seconds are dropped; "2026-07-15
    // 19:43:34" is read as 19:43.
    val m = LOCAL.find(cell ?: "") ?: return null
    val (y, mo, d, h, mi) = m.destructured
    // LocalDateTime throws on impossible dates, and runCatching turns that into null.
    return runCatching {
        LocalDateTime(y.toInt(), mo.toInt(), d.toInt(), h.toInt(), mi.toInt(), 0, 0).toInstant(zone).toEpochMilliseconds()
    }.getOrNull()
}

// Build a Feed from a Huckleberry feed row. A location mentioning "bottle" is a bottle feed
// (volume from the conditions, in ml); anything else is a breastfeed with sides from the
// conditions' side readings.
private fun feedFromHuckleberry(
    where: String,
    startCond: String,
    endCond: String,
    note: String?,
    start: Long,
    end: Long?,
    id: String,
): Feed {
    val whereLower = where.lowercase()
    if (whereLower.contains("bottle")) {
        // The end condition is searched first, so its volume wins when both conditions carry one.
        val m = AMOUNT.find(endCond) ?: AMOUNT.find(startCond)
        val ml: Long? = if (m != null) {
            // A number such as "1.2.3" fails to parse, becomes NaN and leaves the volume null.
            val amount = m.groupValues[1].toDoubleOrNull() ?: Double.NaN
            if (amount.isNaN()) null
            else minOf(H_MAX_ML.toLong(), jsRound(if (m.groupValues[2].lowercase() == "oz") amount * OZ else amount))
        } else null
        // The start condition becomes part of the note unless it is empty or just "breast milk";
        // the user's note follows, joined with a middle dot.
        val cond = startCond.trim()
        val joined = listOfNotNull(
            if (cond.isEmpty() || cond.equals("breast milk", ignoreCase = true)) null else cond,
            if (!note.isNullOrEmpty()) note else null,
        ).joinToString(" \u00b7 ")
        val bottleNote = if (joined.isEmpty()) null else joined
        // Duration comes only from a valid end time and is capped at 180 minutes.
        val minutes = end?.let { minOf(H_MAX_MINUTES.toLong(), jsRound((it - start).toDouble() / H_MIN)).toInt() }
        // The raw unit is returned so the caller can count oz and ml rows.
        val unit = m?.groupValues?.get(2)?.lowercase()
        return Feed(id, iso(start), "bottle", null, minutes, ml, note = bottleNote, unit = unit)
    }
    var leftTotal = 0
    var rightTotal = 0
    for (cond in listOf(startCond, endCond)) {
        val m = SIDE_TIME.find(cond) ?: continue
        // "12:30 L" adds 12*60+30 = 750 to the left total; the two conditions' readings accumulate
        // per side.
        val total = m.groupValues[1].toInt() * 60 + m.groupValues[2].toInt()
        if (m.groupValues[3].uppercase() == "L") leftTotal += total else rightTotal += total
    }
    // Nonzero readings on both sides give "both"; no readings give a null side.
    val side = if (leftTotal != 0 && rightTotal != 0) "both"
        else if (leftTotal != 0) "left"
        else if (rightTotal != 0) "right"
        else null
    // The end time takes precedence; without one, the summed side totals are used, and a zero sum
    // means no length.
    val length: Long? = if (end != null) jsRound((end - start).toDouble() / H_MIN)
        else (leftTotal + rightTotal).takeIf { it != 0 }?.let { jsRound(it / 60.0) }
    val minutes = length?.let { minOf(H_MAX_MINUTES.toLong(), it).toInt() }
    return Feed(id, iso(start), "breast", side, minutes, null, note = note?.takeIf { it.isNotEmpty() })
}

/**
 * importHuckleberry — merge a Huckleberry "All data" CSV into the ledger. Sessions that
 * overlap an existing one are dropped (idempotent re-import); suggested bedtime applies only
 * when the user hasn't moved it off the default, so a deliberate setting is never clobbered.
 */
@Throws(ImportError::class)
fun importHuckleberry(data: NapsData, text: String, zone: TimeZone, nowMs: Long): HuckResult {
    // Parsing may throw ImportError before the ledger is touched.
    val (sleeps, feeds, stats) = parseHuckleberry(text, data.settings, zone)
    val kept = mutableListOf<Pair<Long, Long>>()
    // An open session is treated as running until now, or at least one millisecond past its start,
    // so it still blocks overlapping imports.
    for (s in data.sleeps) kept += msOf(s.start) to (if (s.end == null) maxOf(nowMs, msOf(s.start) + 1) else msOf(s.end!!))
    val fresh = mutableListOf<Sleep>()
    var deduped = 0
    for (s in sleeps) {
        val a = msOf(s.start); val b = msOf(s.end!!)
        // The overlap test is half-open, so a session starting exactly when another ends is kept.
        // Accepted imports join kept, so overlapping rows within the file also collapse.
        if (kept.any { a < it.second && it.first < b }) { deduped++; continue }
        fresh += s
        kept += a to b
    }
    val sleeps2 = (data.sleeps + fresh).sortedBy { msOf(it.start) }

    // Feeds within 3 minutes of an existing or already accepted feed are dropped. Because accepted
    // times join seen, re-importing the same file adds no feeds.
    val seen = data.feeds.map { msOf(it.at) }.toMutableList()
    val freshFeeds = mutableListOf<Feed>()
    for (f in feeds) {
        val t = msOf(f.at)
        if (seen.any { abs(it - t) < 3 * 60_000L }) continue
        freshFeeds += f
        seen += t
    }

    val s = data.settings
    // The suggestion is computed over existing and imported sleeps together.
    val suggestedBedtime = suggestBedtime(sleeps2, zone)
    // Both window ends must still equal a fresh Settings() default; changing either one blocks the
    // suggestion.
    val bedtimeApplied = suggestedBedtime != null &&
        s.bedtimeEarliest == Settings().bedtimeEarliest &&
        s.bedtimeLatest == Settings().bedtimeLatest
    // The inferred unit is applied only on a first import into a feed-free ledger that actually
    // gains feeds.
    val unitApplied = stats.feedUnit != null && freshFeeds.isNotEmpty() && data.feeds.isEmpty()
    val settings2 = data.settings
        .let { if (bedtimeApplied) it.copy(bedtimeEarliest = suggestedBedtime!!.first, bedtimeLatest = suggestedBedtime.second) else it }
        .let { if (unitApplied) it.copy(feedUnit = stats.feedUnit!!) else it }

    return HuckResult(
        data = data.copy(
            sleeps = sleeps2,
            feeds = (data.feeds + freshFeeds).sortedBy { msOf(it.at) },
            settings = settings2,
        ),
        added = fresh.size,
        skippedExisting = deduped,
        feedsAdded = freshFeeds.size,
        stats = stats,
        appliedBedtime = bedtimeApplied,
    )
}

@Throws(ImportError::class)
fun parseHuckleberry(textIn: String, settings: Settings, zone: TimeZone): HuckParsed {
    // The BOM is stripped so the first header still matches "type".
    val csv = parseCsv(textIn.removePrefix("\uFEFF"))
    val head = csv.getOrNull(0) ?: emptyList<String>()
    val columns = head.map { it.trim().lowercase() }
    // A missing column gives -1; get then returns "" for it, and also for short rows.
    fun col(name: String): Int = columns.indexOf(name)
    fun get(r: List<String>, idx: Int): String = if (idx < 0) "" else (r.getOrNull(idx)?.trim() ?: "")
    val iType = col("type"); val iStart = col("start"); val iEnd = col("end"); val iWhere = col("start location")
    val iNote = col("notes"); val iCondStart = col("start condition"); val iCondEnd = col("end condition")
    // Only Type, Start and End are required; the other columns simply read as empty when absent.
    if (iType < 0 || iStart < 0 || iEnd < 0)
        throw ImportError("This file doesn't look like a Huckleberry export (no Type, Start and End columns)")

    val body = csv.drop(1)
    var stats = HuckStats(rows = body.size)
    val blocks = mutableListOf<Raw>()
    val feeds = mutableListOf<Feed>()
    // These count bottle feeds per unit so the export's feeding unit can be inferred after the
    // loop.
    var ozRows = 0; var mlRows = 0

    for (r in body) {
        val type = get(r, iType).lowercase()
        if (type == "sleep") {
            stats = stats.copy(sleepRows = stats.sleepRows + 1)
            val s = parseLocal(r.getOrNull(iStart), zone); val e = parseLocal(r.getOrNull(iEnd), zone)
            // A sleep row needs both times and an end strictly after the start; anything else is
            // counted as skippedOpen. Notes are trimmed, capped at 500 characters, and empty
            // becomes null.
            if (s != null && e != null && e > s) blocks += Raw(s, e, if (iWhere >= 0) mapWhere(r.getOrNull(iWhere)) else null, (r.getOrNull(iNote) ?: "").trim().take(500).ifEmpty { null })
            else stats = stats.copy(skippedOpen = stats.skippedOpen + 1)
        } else if (type == "feed") {
            stats = stats.copy(feedRows = stats.feedRows + 1)
            val at = parseLocal(r.getOrNull(iStart), zone)
            val end = parseLocal(r.getOrNull(iEnd), zone)
            // A feed without a readable start is skipped, but an unreadable or non-positive end
            // only drops the duration.
            if (at == null) { stats = stats.copy(feedsSkipped = stats.feedsSkipped + 1); continue }
            // The id is "hf_" plus the start time in base 36, so it is the same on every import of
            // the same row.
            val feed = feedFromHuckleberry(get(r, iWhere), get(r, iCondStart), get(r, iCondEnd), get(r, iNote).take(500).ifEmpty { null }, at, if (end != null && end > at) end else null, "hf_" + at.toString(36))
            // The unit is counted here and then cleared on the stored feed, since it is carried
            // only through stats.
            if (feed.unit == "oz") ozRows++ else if (feed.unit == "ml") mlRows++
            feeds += feed.copy(unit = null)
        } else stats = stats.copy(skippedOther = stats.skippedOther + 1)
    }
    // Sorting is required because each block is compared only with the last kept session.
    blocks.sortBy { it.start }

    // A block is a "nap" when it starts before the bedtime-mode start and at or after the
    // earliest wake, unless it continues a preceding night block; otherwise it is "night".
    // Overlapping blocks are merged as duplicates; blocks of the same kind separated by at
    // most SPLIT_GAP are merged as split sessions.
    val nightFrom = minutesOf(settings.bedtimeModeFrom)
    // Both settings are turned into minute-of-day values and compared with each block's local
    // start.
    val dayFrom = minutesOf(settings.earliestWake)
    val sleeps = mutableListOf<Raw>()
    for (r in blocks) {
        val prev = sleeps.lastOrNull()
        // Example: a night ends at 06:10 and the next block starts at 06:30 (t = 390, below 480).
        // The 20-minute gap is within NIGHT_CONTINUE, so the block is "night". It is still more
        // than SPLIT_GAP away, so it becomes a separate night session.
        val t = localMinutes(r.start, zone)
        // A daytime start within NIGHT_CONTINUE of a night block's end and before 08:00 stays
        // part of that night.
        var kind = if (t < nightFrom && t >= dayFrom &&
            (prev == null || prev.kind != "night" || r.start - prev.end > NIGHT_CONTINUE || t >= 480)) "nap" else "night"
        // Touching or overlapping blocks merge whatever their kind; the earlier block keeps its
        // kind, and the first non-null location and note are kept.
        if (prev != null && r.start <= prev.end) {
            stats = stats.copy(mergedDupes = stats.mergedDupes + 1)
            prev.end = maxOf(prev.end, r.end); prev.where = prev.where ?: r.where; prev.note = prev.note ?: r.note
        } else if (prev != null && prev.kind == kind && r.start - prev.end <= SPLIT_GAP) {
            // Merging a split extends only the end, so the session's start and id never change.
            stats = stats.copy(mergedSplits = stats.mergedSplits + 1)
            prev.end = maxOf(prev.end, r.end); prev.where = prev.where ?: r.where; prev.note = prev.note ?: r.note
        } else { r.kind = kind; sleeps += r }
    }

    // The id is derived from the start time, matching the feed scheme, so repeated imports produce
    // identical ids.
    val outSleeps = sleeps.map { r -> Sleep("h_" + r.start.toString(36), r.kind, null, iso(r.start), iso(r.end), r.where, note = r.note) }
    feeds.sortBy { msOf(it.at) }
    // Feed unit inference is a majority vote, and ties go to "oz".
    stats = stats.copy(imported = outSleeps.size, from = outSleeps.firstOrNull()?.start,
        to = outSleeps.lastOrNull()?.end, feeds = feeds.size,
        feedUnit = if (ozRows == 0 && mlRows == 0) null else if (ozRows >= mlRows) "oz" else "ml")
    return HuckParsed(outSleeps, feeds, stats)
}

// Infer the bedtime window from night sessions' start times (minutes of the day, pre-noon
// starts moved past midnight so late bedtimes stay on one line). Median ± 20 min, snapped to
// 15 min. Null when there are fewer than 7 night starts.
fun suggestBedtime(sleepsIn: List<Sleep>, zone: TimeZone): Pair<String, String>? {
    val mins = mutableListOf<Int>()
    var prevKind: String? = null
    // A night block right after another night block is the same night resuming, not a fresh
    // bedtime — skip it so it doesn't drag the suggested bedtime to early morning.
    for (s in sleepsIn.sortedBy { msOf(it.start) }) {
        // Only the first night block of a consecutive night run counts as a bedtime.
        if (s.kind == "night" && prevKind != "night") {
            var t = localMinutes(msOf(s.start), zone)
            // A 00:30 start (30) becomes 1470, so it sorts after 23:00 (1380).
            if (t < 12 * 60) t += 24 * 60              // pre-noon starts sit after midnight
            // Starts from 12:00 through 14:59 are dropped as unlikely bedtimes.
            if (t >= 15 * 60) mins += t                 // ignore starts before 15:00
        }
        prevKind = s.kind
    }
    if (mins.size < 7) return null
    mins.sort()
    val mid = mins.size shr 1
    // With an even count the two middle values are averaged: 1190 and 1195 give 1192.5.
    val med = if (mins.size % 2 == 1) mins[mid].toDouble() else (mins[mid - 1] + mins[mid]) / 2.0
    val earliest = med - 20
    val latest = med + 20
    // Snap a minutes value to the 15-minute grid and format it as HH:MM.
    fun hhmm(v: Double): String {
        // Example: a median of 1192 gives an earliest of 1172; 1172 / 15 = 78.13, which rounds to
        // 78, giving 1170, or 19:30.
        val snapped = jsRound(v / 15) * 15
        // Values past midnight wrap, so 1470 is formatted as 00:30.
        val norm = (snapped % 1440).toInt()
        return (norm / 60).toString().padStart(2, '0') + ":" + (norm % 60).toString().padStart(2, '0')
    }
    return hhmm(earliest) to hhmm(latest)
}
