/*
 * Turns a child's status, logged sleeps and feeds into display-ready models for the home screen: a
 * timeline strip, the top card, today's rows, week totals, stage and pattern views, and family
 * cards. Raw sleeps go through days() first, which merges night segments and numbers naps.
 * stripModel, topModel and todayRows then combine those items with the Status guidance, working in
 * epoch milliseconds and converting to local time through the given TimeZone. The finding and
 * pattern views read loosely typed JSON objects. The formatting helpers at the end (time, short,
 * dur, left, num1) produce every clock and duration string used above.
 */
package app.renridex.home

import app.renridex.core.Doc
import app.renridex.core.DropNapTrend
import app.renridex.core.Feed
import app.renridex.core.Insights
import app.renridex.core.NapsData
import app.renridex.core.OZ
import app.renridex.core.PlanItem
import app.renridex.core.Sleep
import app.renridex.core.Status
import app.renridex.core.Upcoming
import app.renridex.core.buildStatus
import app.renridex.core.jsRound
import app.renridex.core.local
import app.renridex.core.mlToOz
import app.renridex.core.msOf
import app.renridex.core.viewOf
import kotlinx.datetime.DatePeriod
import kotlinx.datetime.Instant
import kotlinx.datetime.LocalDate
import kotlinx.datetime.TimeZone
import kotlinx.datetime.atStartOfDayIn
import kotlinx.datetime.minus
import kotlinx.datetime.offsetAt
import kotlinx.datetime.plus
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.floor

/**
 * One hour in milliseconds (3,600,000), the unit for most offsets below.
 */
private const val HOUR = 60 * 60_000L
/**
 * days() merges a night segment into the previous night only when it starts less than three hours
 * after that night ended.
 */
private const val NIGHT_GAP = 3 * HOUR
/**
 * Minutes before the wake-by time at which topModel switches to the "Start waking" message.
 */
private const val WAKE_LEAD = 15L

/**
 * Stored sleep-place keys paired with display labels; WHERE_IN maps the same keys to the phrases
 * used in today's rows.
 */
val WHERE = listOf("bed" to "Bed", "crib" to "Crib",
    "held" to "Held", "carrier" to "Carrier",
    "car" to "Car")
val WHERE_IN = mapOf("bed" to "in the bed", "crib" to "in the crib", "held" to "held",
    "carrier" to "in the carrier", "car" to "in the car")
/**
 * Preset bottle amounts per display unit; the ml list steps by 30, close to the oz steps
 * converted.
 */
val BOTTLES = mapOf("oz" to listOf(2.0, 3.0, 4.0, 5.0, 6.0),
    "ml" to listOf(60.0, 90.0, 120.0, 150.0, 180.0))
val FEED_SIDES = listOf("left" to "Left", "right" to "Right",
    "both" to "Both")
/**
 * Indexed by month number minus one in dateLabel.
 */
private val MONTHS = listOf("Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug",
    "Sep", "Oct", "Nov", "Dec")

/**
 * Builds the horizontal day timeline: every mark and tick is a percent position between startMs
 * and endMs. Returns null when no strip should show at all.
 */
fun stripModel(
    st: Status,
    items: List<Item>,
    now: Long,
    zone: TimeZone,
    feeds: List<Feed> = emptyList(),
    skipNap: Boolean = false,
): Strip? {
    // No strip while a night sleep is running.
    if (st.state == "asleep" && st.current?.kind == "night") return null
    val guidance = st.guidance
    // Awake with guidance but nothing next (the "Awake · night" case in topModel) also hides the
    // strip.
    if (st.state == "awake" && guidance != null && guidance.next == null) return null
    val midnightMs = midnight(now, zone)
    val last = lastNight(items)?.end
    // The strip starts where last night ended if that was no earlier than 10 pm the evening before
    // (midnight minus two hours); otherwise it starts at 7 am today.
    var startMs = if (last != null && last >= midnightMs - 2 * HOUR) last
                  else midnightMs + 7 * HOUR
    // Never later than now, so the now mark always falls inside the strip.
    startMs = minOf(startMs, now)
    val startLocal = local(startMs, zone)
    // Cuts the start back to the whole local hour: a night ending at 6:40:15 gives a start of
    // 6:00.
    startMs -= (startLocal.second * 1000L) + (startLocal.minute * 60_000L) + (startLocal.nanosecond / 1_000_000)
    // True when the no-nap question is showing and guidance has a bedtime for a day without a nap.
    val noNapAsk = asking(st, skipNap) && guidance?.noNapBedtime != null
    // No planned blocks are drawn while asleep or while the no-nap question is open.
    val plan = if (st.state == "asleep" || noNapAsk) emptyList() else guidance?.plan ?: emptyList()
    val bedItem = plan.firstOrNull { it.kind == "bedtime" }
    // The bedtime mark is the no-nap bedtime when asking, otherwise the planned bedtime item,
    // falling back to guidance.bedtime; it may stay null.
    val targetMs = when {
        noNapAsk -> msOf(guidance!!.noNapBedtime!!)
        bedItem == null -> guidance?.bedtime?.let { msOf(it.at) }
        else -> msOf(bedItem.at)
    }
    // The end is bedtime (or 7 pm when unknown), but at least 30 minutes past now, plus 40 minutes
    // of margin. With bedtime at 7:30 pm and now at 2 pm, the end is 8:10 pm.
    val endMs = maxOf(targetMs ?: (midnightMs + 19 * HOUR), now + 30 * 60_000L) + 40 * 60_000L
    // Maps a time to a percent clamped to 0..100. With a 6:00 start and an 8:10 pm end (850
    // minutes), noon sits at 360/850 ≈ 42.4.
    fun x(ms: Long) = ((ms - startMs).toDouble() / (endMs - startMs) * 100).coerceIn(0.0, 100.0)
    // A width of at least 0.8 percent, so very short sleeps stay visible.
    fun w(a: Long, b: Long) = maxOf(0.8, x(b) - x(a))
    val marks = mutableListOf<StripMark>()
    for (item in items) {
        val end = item.end
        // Only naps are drawn, and only those still open or ending after the strip start; the
        // start is clipped to startMs.
        if (!item.night && (end == null || end >= startMs)) {
            val from = maxOf(item.start, startMs)
            val to = end ?: now
            // An open nap is drawn as LIVE, up to now.
            marks += StripMark(if (end == null) Mark.LIVE else Mark.SLEEP, x(from), w(from, to))
            // An open nap: the rest of its typical length ahead
            val target = guidance?.typicalNap
            // Projects the rest of a typical nap: a nap begun at 1:00 with typicalNap 60, at 1:20,
            // gets a PLAN block from 1:20 to 2:00.
            if (end == null && target != null && item.start + target * 60_000L > now) {
                marks += StripMark(Mark.PLAN, x(now), w(now, item.start + target * 60_000L))
            }
        }
    }
    // The window for the next nap spans earliest to latest; bedtime and quiet time get no window.
    if (st.state != "asleep" && !noNapAsk) {
        val next = guidance?.next
        if (next != null && next.kind != "bedtime" && next.kind != "quiet") {
            marks += StripMark(Mark.WINDOW, x(msOf(next.earliest)), w(msOf(next.earliest), msOf(next.latest)))
        }
    }
    // Planned naps and quiet time
    for (p in plan) {
        // Each non-bedtime plan item is read with its end, which it must carry; quiet items use
        // the QUIET mark.
        if (p.kind != "bedtime") {
            marks += StripMark(
                if (p.kind == "quiet") Mark.QUIET else Mark.PLAN,
                x(msOf(p.at)),
                w(msOf(p.at), msOf(p.end!!)),
            )
        }
    }
    // Bedtime for a day without a nap
    bedItem?.ifNoNap?.let { marks += StripMark(Mark.BED_ALT, x(msOf(it))) }
    // The now mark is always added; the wake-by mark is added only while asleep and while that
    // time is still ahead.
    marks += StripMark(Mark.NOW, x(now))
    val wakeBy = guidance?.wakeBy?.let(::msOf)
    if (st.state == "asleep" && wakeBy != null && wakeBy > now)
        marks += StripMark(Mark.WAKE_BY, x(wakeBy))
    if (targetMs != null) marks += StripMark(Mark.BED, x(targetMs))
    // Today's feeds up to now
    for (f in feeds) {
        val ms = msOf(f.at)
        // Only feeds between the strip start and now are marked.
        if (ms in startMs..now) marks += StripMark(Mark.FEED, x(ms))
    }
    val ticks = mutableListOf<Pair<Double, String>>()
    var first = startMs
    // The first tick is the first whole local hour at or after startMs. Ticks then step by one
    // hour but stop an hour before the end.
    val offset = zone.offsetAt(Instant.fromEpochMilliseconds(startMs)).totalSeconds * 1000L
    if ((startMs + offset) % HOUR != 0L) first += HOUR - (startMs + offset).mod(HOUR)
    var t = first
    while (t <= endMs - 60 * 60_000L) {
        val h = local(t, zone).hour
        // Labels go on every third local hour, and none past 92 percent of the width.
        if (h % 3 == 0 && x(t) <= 92) {
            // An am/pm suffix goes only on the first label, noon and midnight, so a run reads "6
            // am", "9", "12 pm", "3".
            val ampm = if (ticks.isEmpty() || h == 12 || h == 0) (if (h < 12) " am" else " pm") else ""
            ticks += x(t) to "${if (h % 12 == 0) 12 else h % 12}$ampm"
        }
        t += HOUR
    }
    val nx = x(now)
    val bedX: Double? = targetMs?.let { x(it) }
    // The now label gives way when bedtime sits close to it
    val nowX: Double? = if (bedX != null && abs(bedX - nx) <= 14) null else minOf(nx, 88.0)
    // Reads "6:30 / 7:00" when the planned bedtime has a no-nap alternative; short() drops am/pm.
    val bedLabel: Pair<Double, String>? = targetMs?.let { bedMs ->
        bedX!! to (bedItem?.ifNoNap?.let { short(msOf(it), zone) + " / " } ?: "") + short(bedMs, zone)
    }
    return Strip(marks, ticks, nowX, bedLabel)
}

/**
 * Tolerant JSON readers: each returns empty or null instead of casting when the element has a
 * different shape.
 */
private fun arr(m: JsonElement?): List<JsonElement> = (m as? JsonArray) ?: emptyList()
private fun obj(m: JsonElement?): JsonObject? = m as? JsonObject
private fun str(m: JsonElement?): String? = (m as? JsonPrimitive)?.takeIf { it.isString }?.content
private fun dbl(m: JsonElement?): Double? =
    (m as? JsonPrimitive)?.takeIf { !it.isString }?.content?.toDoubleOrNull()
/**
 * Table-cell text: strings as they are, numbers through num1 (3.0 → "3"), anything else "".
 */
private fun cell(m: JsonElement?): String {
    val p = m as? JsonPrimitive ?: return ""
    return if (p.isString) p.content else dbl(p)?.let { num1(it) } ?: ""
}

private fun nowRow(now: Long, zone: TimeZone) =
    TodayRow(RowKind.NOW, time(now, zone), "now", "", "")

/**
 * Same content as the rows flushFeeds adds, plus the extra trailing true argument; used for feeds
 * nested inside a night.
 */
private fun feedSubRow(zone: TimeZone, st: Status, f: Feed) =
    TodayRow(RowKind.FEED, time(msOf(f.at), zone), "Fed", f.note ?: "", feedWhat(f, st.feed.unit),
        false, false, null, f, emptyList(), true)

/**
 * Appends the feeds from index i that fall strictly before `before` and returns the next unused
 * index. Feeds must be sorted by time; passing Long.MAX_VALUE drains the rest.
 */
private fun flushFeeds(i: Int, feeds: List<Feed>, rows: MutableList<TodayRow>, zone: TimeZone, st: Status, before: Long): Int {
    var j = i
    while (j < feeds.size && msOf(feeds[j].at) < before) {
        val f = feeds[j]
        j++
        rows += TodayRow(RowKind.FEED, time(msOf(f.at), zone), "Fed", f.note ?: "", feedWhat(f, st.feed.unit),
            false, false, null, f)
    }
    return j
}

/**
 * Offers the nap-trend suggestion only when it suggests dropping a nap, the child isn't asleep,
 * the no-nap question isn't showing and today isn't already marked as a no-nap day.
 */
fun dropHint(st: Status, skipNap: Boolean): DropNapTrend? {
    val guidance = st.guidance ?: return null
    val trend = guidance.napTrend ?: return null
    return if (trend.suggest && st.state != "asleep" && !asking(st, skipNap)
        && guidance.noNapToday == null) trend else null
}

/**
 * The plain guidance hint shows only when no drop hint does, so the two never appear together.
 */
fun napHint(st: Status, skipNap: Boolean): String? =
    if (st.state != "asleep" && dropHint(st, skipNap) == null) st.guidance?.hint else null

/**
 * Checked in order: a paused nap first, then a nap in progress (which also gets Pause), any other
 * sleep, settling, and finally awake. The primary button reads "Bedtime" when the next start is a
 * night.
 */
fun dockButtons(st: Status): List<DockButton> {
    val asleepLabel = if (st.startKind == "night") "Bedtime" else "Asleep"
    return if (st.paused != null) listOf(
        DockButton(Btn.END_NAP, "End nap", false),
        DockButton(Btn.RESUME, "Resume", true),
    ) else if (st.state == "asleep" && st.current?.kind == "nap") listOf(
        DockButton(Btn.WOKE_EARLIER, "Woke earlier", false),
        DockButton(Btn.PAUSE, "Pause", false),
        DockButton(Btn.WOKE_UP, "Woke up", true, true),
    ) else if (st.state == "asleep") listOf(
        DockButton(Btn.WOKE_EARLIER, "Woke earlier", false),
        DockButton(Btn.WOKE_UP, "Woke up", true, true),
    ) else if (st.state == "settling") listOf(
        DockButton(Btn.CANCEL, "Cancel", false),
        DockButton(Btn.ASLEEP, asleepLabel, true),
    ) else listOf(
        DockButton(Btn.SETTLING, "Settling", false),
        DockButton(Btn.ASLEEP, asleepLabel, true),
    )
}

// The no-nap question: awake, the guidance asks about skipping the nap, and it hasn't been dismissed.
fun asking(st: Status, skipNap: Boolean) =
    st.state == "awake" && st.guidance?.ask == "noNap" && !skipNap

fun whereLabel(st: Status) =
    if (st.state == "awake") "Where\u2019s the next sleep?" else "Where\u2019s this sleep?"

/** What a feed row says: "bottle 6 oz" / "left 8m" / "breast". */
fun feedWhat(kind: String, side: String?, minutes: Int?, ml: Long?, unit: String): String =
    if (kind == "bottle") "bottle" + (ml?.let { " ${amount(it, unit)}" } ?: "")
    else listOfNotNull(side ?: "breast", (minutes?.takeIf { it > 0 })?.let { "${it}m" }).joinToString(" ")

/**
 * Applies the general feedWhat to a stored feed.
 */
fun feedWhat(f: Feed, unit: String): String = feedWhat(f.kind, f.side, f.minutes, f.ml, unit)

/**
 * Examples: 95 minutes after a 120 ml bottle in ml gives "1h 35m · 120 ml"; a left-side feed gives
 * "… · L"; under two minutes reads "just now". Returns "tap to log" when no feed is logged.
 */
fun fedSub(st: Status, now: Long): String {
    val f = st.feed.last ?: return "tap to log"
    val dur = mins(msOf(f.at), now).let { if (it < 2) "just now" else dur(it) }
    val type = when (f.kind) {
        "bottle" -> f.ml?.let { amount(it, st.feed.unit) } ?: "bottle"
        else -> if (f.side == "both") "both" else f.side?.take(1)?.uppercase() ?: ""
    }
    return dur + (if (type.isNotEmpty()) " · $type" else "")
}

/** Stored ml to the display unit. */
fun toUnit(ml: Long, unit: String): Double = if (unit == "oz") mlToOz(ml) else ml.toDouble()

/**
 * Oz are converted at 29.5735 ml each and rounded: 4 oz → 118.294 → 118.
 */
fun fromUnit(d: Double, unit: String): Long = if (unit == "oz") jsRound(d * OZ) else jsRound(d)

/**
 * Empty when there is no amount.
 */
fun amount(ml: Long?, unit: String) = ml?.let { "${num1(toUnit(it, unit))} $unit" }.orEmpty()

/**
 * Two different names give the two-part line; the same name, or only one known, gives "Logged by
 * …"; no names give "".
 */
fun byLine(s: Sleep, nameOf: (String?) -> String?): String {
    val put = nameOf(s.by)
    val woke = nameOf(s.endBy)
    if (put != null && woke != null && put != woke) return "Put down by $put · wake-up logged by $woke"
    return (put ?: woke)?.let { "Logged by $it" } ?: ""
}

fun cap(w: String) = w.replaceFirstChar { it.uppercase() }

// ---------- Today ----------------------------------------------------------

/** The top of the home screen: what is happening now, what comes next, and a few facts. */
fun topModel(st: Status, items: List<Item>, w: Who, now: Long, zone: TimeZone, skipNap: Boolean = false): Top {
    // Picks one card by checking cases in order: asleep at night or in a nap, a paused nap,
    // settling, awake without guidance, awake with nothing next, the no-nap question, quiet time,
    // a no-nap day, a maybe-nap, then an ordinary nap or bedtime.
    val guidance = st.guidance
    val current = st.current
    val lastNightItem = lastNight(items)
    val lastNightFact = lastNightItem?.let {
        // Wake-ups are segments minus one: three segments read "2 wake-ups", two read "1 wake-up".
        Fact("Last night", dur(it.asleep), "${it.segs.size - 1} wake-up${if (it.segs.size == 2) "" else "s"}")
    }
    // A trailing night that belongs to today (open, begun after midnight, or before 6 am) doesn't end the day
    var day = items
    val tail = items.lastOrNull()
    // A trailing night is left out of the day when it is open, began after midnight, or it is
    // before 6 am, so naps logged before it still count as the day's naps. For example, nap 1, nap
    // 2 and then an open night give "2 naps so far".
    if (tail != null && tail.night && (tail.end == null || tail.start >= midnight(now, zone) || local(now, zone).hour < 6)) {
        day = items.take((items.size - 1).coerceAtLeast(0))
    }
    // The naps are the items after the last night in the day; with no night, indexOfLast gives -1
    // and every item counts.
    val naps = day.drop(day.indexOfLast { it.night } + 1)
    val napMins = naps.sumOf { it.asleep }
    var dayFact = Fact("Day sleep", dur(napMins),
        if (naps.isNotEmpty()) "${naps.size} nap${if (naps.size == 1) "" else "s"} so far" else "no naps yet")
    var bedFact = guidance?.bedtime?.let {
        Fact("Bedtime", time(msOf(it.at), zone), "routine ${short(msOf(it.routineAt), zone)}")
    }
    // Uses the first two entries of the guidance row's totalH.
    val typical = guidance?.let { "typical ${it.row.totalH[0]}\u2013${it.row.totalH[1]} h" }

    if (st.state == "asleep" && current != null) {
        // The open item is the first one with no end.
        val open = items.firstOrNull { it.end == null }
        val isNight = current.kind == "night"
        val sleep = open?.segs?.lastOrNull()
        val pausedNow = pausedMin(sleep, now)
        val elapsed = now - msOf(current.start) -
            current.pauses.sumOf { p -> (p.end?.let(::msOf) ?: 0L) - msOf(p.start) }
        if (isNight) {
            val wakeups = open?.let { it.segs.size - 1 } ?: 0
            // Two or more wake-ups give no body, one gives a short note, and none gives "Sleep
            // well, <name>." plus a line for the parent when known.
            val body = if (wakeups > 0) (if (wakeups >= 2) "" else "One wake-up so far tonight.")
                else "Sleep well${w.name?.let { ", $it" } ?: ""}.${w.me?.let { " Get some rest too, $it." } ?: ""}"
            val asleepFact = Fact("Asleep", dur(open?.asleep ?: 0L),
                "since ${short(open?.start ?: msOf(current.start), zone)}")
            return Top(Sky.NIGHT, "closed", "Asleep · night", elapsed, null, msOf(current.start), null, body, false,
                listOf(asleepFact, dayFact, Fact("Last 24 h", dur(st.last24hMinutes), typical ?: "")))
        }
        var body = guidance?.let { "Naps usually run about ${dur(it.typicalNap)}." } ?: ""
        val wakeBy = guidance?.wakeBy
        val wakeNow: Boolean
        // A wake-by that protects bedtime always raises wakeNow, whatever the time.
        if (guidance != null && wakeBy != null && guidance.wakeByWhy == "bedtime") {
            body = "Wake by ${time(msOf(wakeBy), zone)} to keep bedtime" +
                "${guidance.bedtime?.let { " at ${short(msOf(it.at), zone)}" } ?: " on track"}."
            wakeNow = true
        } else if (guidance != null && wakeBy != null) {
            val by = msOf(wakeBy)
            // With wake-by at 3:00 and WAKE_LEAD 15: at 3:00 or later the card says "Past …", from
            // 2:45 it says "Start waking", and at 2:30 it gives the plain wake-by line.
            if (now >= by) {
                body = "Past ${dur(guidance.napCap ?: 0L)}. Time to wake ${w.the}."
                wakeNow = true
            } else if (now >= by - WAKE_LEAD * 60_000L) {
                body = "Start waking ${w.the} now, so ${w.their} nap ends by ${time(by, zone)}."
                wakeNow = true
            } else {
                body = if (guidance.wakeByWhy == "lastNap")
                    "Last nap of the day. Wake by ${time(by, zone)} to leave enough sleep pressure for bedtime."
                else (if (body.isNotEmpty()) "$body " else "") + "Wake by ${time(by, zone)} at the latest."
                wakeNow = false
            }
        } else {
            wakeNow = false
        }
        // Paused time is named in the body because it is kept out of the asleep minutes.
        val text = if (pausedNow > 0)
            (if (body.isNotEmpty()) "$body " else "") + "Paused ${dur(pausedNow)} so far, not counted as sleep."
        else body
        // The expected wake time adds paused minutes: a 1:00 start, typicalNap 60 and 10 paused
        // give "up near 2:10 pm".
        val usual = guidance?.let {
            Fact("Usually", dur(it.typicalNap),
                "up near ${time((it.typicalNap + pausedNow) * 60_000L + msOf(current.start), zone)}")
        }
        // Reads like "Asleep · nap 2"; trim removes the trailing space when there is no open item.
        return Top(Sky.NIGHT, "closed", "Asleep · nap ${open?.n ?: ""}".trim(), elapsed, null, msOf(current.start),
            null, text, wakeNow, listOfNotNull(usual, dayFact, bedFact))
    }

    val pause = st.paused
    // A paused nap is shown as settling; the replace call collapses the double space left when the
    // nap number is missing.
    if (st.state == "settling" && pause != null) {
        val open = items.firstOrNull { it.end == null }
        return Top(Sky.SETTLING, "half", "Nap ${open?.n ?: ""} paused · settling".replace("  ", " "),
            now - msOf(pause.at), null, null, null,
            "Nap timer stopped at ${dur(open?.asleep ?: pause.asleepMinutes)}. Tap Resume once ${w.the} is back asleep, or End nap.",
            false, listOfNotNull(dayFact, bedFact))
    }
    if (st.state == "settling") {
        // Settling is expected to come with a since time.
        val since = msOf(st.since!!)
        // The tap hint shows only during the first 20 minutes of settling.
        val body = if (mins(since, now) < 20) "Tap Asleep once ${w.the} is asleep, or Cancel." else ""
        return Top(Sky.SETTLING, "half", "Settling", now - since, null, null, null, body, false,
            listOfNotNull(dayFact, bedFact ?: lastNightFact))
    }

    val awakeMin = st.since?.let { mins(msOf(it), now) }
    val awakeMs = st.since?.let { now - msOf(it) }
    if (guidance == null) {
        return Top(Sky.DAY, "open", "Awake", awakeMs, null, null, null,
            "Add ${w.poss} birth date in Settings to see when the next nap is due.", false,
            listOfNotNull(dayFact, lastNightFact, Fact("Last 24 h", dur(st.last24hMinutes), "")))
    }
    // With no next item the child is treated as awake at night.
    val next = guidance.next ?: return Top(Sky.NIGHT, "open", "Awake · night", awakeMs, null, null, null,
        "Tap Bedtime when ${w.the} is back asleep.", false,
        listOf(dayFact, Fact("Last 24 h", dur(st.last24hMinutes), typical ?: "")))
    val awakeFor = awakeMin?.let { "Awake ${dur(it)} · " } ?: ""
    if (asking(st, skipNap) && guidance.noNapBedtime != null) {
        // The routine shown is 25 minutes before the no-nap bedtime.
        val bed = msOf(guidance.noNapBedtime!!)
        return Top(Sky.DAY, "open", awakeFor + "no sleep yet", null, "No nap?", null, bed,
            "Nap time has come and gone. If it isn't happening today, that's fine: an earlier bedtime makes up for most of it.",
            false, listOfNotNull(Fact("Bedtime", time(bed, zone), "routine ${short(bed - 25 * 60_000L, zone)}"),
                dayFact, lastNightFact), true, "bedtime")
    }
    // Whole minutes until the next item; zero or less means it is due.
    val until = mins(now, msOf(next.at))
    if (next.kind == "quiet") {
        val quiet = guidance.plan?.firstOrNull { it.kind == "quiet" }
        // Rest length comes from the first quiet plan item; 60 minutes when it is missing or zero.
        val restMin = quiet?.minutes?.takeIf { it > 0 } ?: 60L
        // awakeMin is derived from st.since, so it is non-null whenever this fact is built.
        val awakeFact = st.since?.let { Fact("Awake since", time(msOf(it), zone), "${dur(awakeMin!!)} so far") }
        return Top(Sky.DAY, "open", awakeFor + (if (until > 0) "quiet time in" else "quiet time"), null,
            if (until > 0) left(until) else "Now", null, msOf(next.at),
            "About ${dur(restMin)} of rest in a dim room: books, soft toys, quiet music. If ${w.the} falls asleep, tap Asleep and bedtime moves later.",
            false, listOfNotNull(bedFact, awakeFact, lastNightFact))
    }
    if (next.kind == "bedtime" && guidance.noNapToday != null) {
        val routine = guidance.bedtime?.routineAt ?: next.earliest
        return Top(Sky.DAY, "open", if (until > 0) "No-nap day · bedtime in" else "No-nap day · bedtime is due",
            null, if (until > 0) left(until) else "Now", null, msOf(next.at),
            "Start the routine around ${short(msOf(routine), zone)}. Late afternoon can get wobbly: a quiet hour with books helps, and keep car rides short so ${w.they} doesn't doze off.",
            false, listOfNotNull(Fact("Day sleep", if (napMins > 0) dur(napMins) else "None", "no-nap day"),
                lastNightFact, Fact("Last 24 h", dur(st.last24hMinutes), "")))
    }
    // A maybe-nap day: the body gives a 45-minute cutoff, bedtime reads "6:30 or 7:00", and when a
    // trend exists the day fact becomes the week count, such as "3 of 5".
    if (guidance.maybeNap && next.kind != "bedtime") {
        val trend = guidance.napTrend
        val bed = guidance.plan?.firstOrNull { it.kind == "bedtime" }
        val ifNoNap = bed?.ifNoNap
        val body = "Offer a nap around ${short(msOf(next.at), zone)}. If ${w.they}'s still awake at " +
            "${short(msOf(next.at) + 45 * 60_000L, zone)}, call it quiet time and aim for the earlier bedtime."
        if (ifNoNap != null && bed != null) {
            bedFact = Fact("Bedtime", "${short(msOf(ifNoNap), zone)} or ${short(msOf(bed.at), zone)}",
                "${short(msOf(bed.at), zone)} if ${w.they} naps")
        }
        if (trend != null) dayFact = Fact("Naps", "${trend.week.napped} of ${trend.week.known}", "days this week")
        return Top(Sky.DAY, "open", awakeFor + (if (until > 0) "rest time in" else "rest time"), null,
            if (until > 0) left(until) else "Now", null, msOf(next.at), body, false,
            listOfNotNull(bedFact, dayFact, lastNightFact))
    }
    val what = when (next.kind) {
        "bedtime" -> "bedtime"
        "catnap" -> "catnap"
        else -> "next nap"
    }
    // Next nap at 1:30 and now 1:05 give until 25: "Awake 2h · next nap in" with "25m". At until 0
    // the card reads "Awake 2h · nap is due" with "Now".
    val (kicker, big) = if (until <= 0) Pair(awakeFor + (if (what == "next nap") "nap" else what) + " is due", "Now")
        else Pair("$awakeFor$what in", left(until))
    val body = if (next.kind == "bedtime") {
        val routine = guidance.bedtime?.routineAt ?: next.earliest
        "Start the routine around ${time(msOf(routine), zone)}. Bedtime window " +
            "${short(msOf(next.earliest), zone)} to ${time(msOf(next.latest), zone)}."
    } else {
        // The sleepy-cues note takes precedence over the personal-timing note.
        val cue = if (guidance.cues) " Watch for sleepy cues first."
            else if (next.basis == "personal") " Timed from the last 7 days." else ""
        "Any time from ${short(msOf(next.earliest), zone)} to ${time(msOf(next.latest), zone)} fits.$cue"
    }
    // A bedtime card leaves out the bedtime fact and shows the last 24 hours instead.
    val facts = if (next.kind == "bedtime")
        listOfNotNull(dayFact, lastNightFact, Fact("Last 24 h", dur(st.last24hMinutes), ""))
    else listOfNotNull(bedFact, dayFact, lastNightFact)
    return Top(Sky.DAY, "open", kicker, null, big, null, msOf(next.at), body, false, facts)
}

/**
 * Pronouns come from babySex, with "they/their" for any other value; the parent's name is the one
 * whose id matches cur.
 */
fun who(d: NapsData, cur: String?): Who {
    val (they, their) = when (d.settings.babySex) {
        "girl" -> "she" to "her"
        "boy" -> "he" to "his"
        else -> "they" to "their"
    }
    return Who(d.settings.babyName, they, their, d.settings.parents.firstOrNull { it.id == cur }?.name)
}

/**
 * The last completed night; an open night is skipped.
 */
private fun lastNight(items: List<Item>) = items.lastOrNull { it.night && it.end != null }

/**
 * Sums the pause minutes, each rounded by mins(); an open pause counts up to now.
 */
fun pausedMin(sleep: Sleep?, now: Long) =
    sleep?.pauses?.sumOf { mins(msOf(it.start), it.end?.let(::msOf) ?: now) } ?: 0L

/** Sleeps grouped into nights (segments under [NIGHT_GAP] apart) and naps numbered within each day. */
fun days(sleeps: List<Sleep>, now: Long): List<Item> {
    // Sleeps are handled in start order. A night segment starting 40 minutes after the previous
    // night ended joins that night, while one starting 4.5 hours later opens a new night.
    val out = mutableListOf<Item>()
    var n = 0
    for (s in sleeps.sortedBy { msOf(it.start) }) {
        val last = out.lastOrNull()
        val end = s.end?.let(::msOf)
        if (s.kind == "night") {
            val lastEnd = last?.end
            if (last != null && last.night && lastEnd != null && msOf(s.start) - lastEnd < NIGHT_GAP) {
                last.segs.add(s)
                // The merged night takes the new segment's end, which is null while that segment
                // is open.
                last.end = end
            } else {
                out += Item(true, mutableListOf(s), 0, msOf(s.start), end)
            }
            // The nap counter resets at each night, so naps are numbered from 1 after every night.
            n = 0
            continue
        }
        n++
        out += Item(false, mutableListOf(s), n, msOf(s.start), end)
    }
    for (item in out) {
        // Asleep minutes are each segment's length minus its paused minutes; open segments run to
        // now.
        item.asleep = item.segs.sumOf { s -> mins(msOf(s.start), s.end?.let(::msOf) ?: now) - pausedMin(s, now) }
    }
    return out
}

// ---------- Guide -----------------------------------------------------------

/** "Nothing yet today. Tap Asleep when the baby falls asleep." */
fun nothingYet(w: Who) = "Nothing yet today. Tap Asleep when ${w.the} falls asleep."

// ---------- Day ------------------------------------------------------------

fun todayRows(
    st: Status, items: List<Item>, w: Who, now: Long, zone: TimeZone,
    feeds: List<Feed> = emptyList(),    // today's feeds, interleaved into the blocks they fell inside
    skipNap: Boolean = false,
    nameOf: (String?) -> String? = { null },
): List<TodayRow> {
    val midnightMs = midnight(now, zone)
    // Items still open or ending after local midnight, so a night begun yesterday evening and
    // ended this morning is included.
    val today = items.filter { (it.end ?: now) >= midnightMs }
    val guidance = st.guidance
    val noNapAsk = asking(st, skipNap) && guidance?.noNapBedtime != null
    // No plan while asleep; while the no-nap question is open, the plan is only the no-nap
    // bedtime.
    val plan = when {
        st.state == "asleep" -> emptyList()
        noNapAsk -> listOf(PlanItem("bedtime", guidance!!.noNapBedtime!!))
        else -> guidance?.plan ?: emptyList()
    }
    // Today's feeds, from midnight (or the first block) to now. Feeds inside a night fold
    // into it as sub-rows; the rest stay top-level.
    val feedWindow = minOf(midnightMs, today.firstOrNull()?.start ?: midnightMs)
    val dayFeeds = feeds.filter { msOf(it.at) in feedWindow..now }.sortedBy { msOf(it.at) }
    val out = mutableListOf<TodayRow>()
    // Returns empty only when there are no blocks, plan, feeds or no-nap mark.
    if (today.isEmpty() && plan.isEmpty() && dayFeeds.isEmpty() && guidance?.noNapToday == null) return out
    // While asleep, nowDone starts true and the plan is empty, so no now row is added.
    var nowDone = st.state == "asleep"
    var fi = 0
    for (it in today) {
        // Feeds before this block go out first as top-level rows.
        fi = flushFeeds(fi, dayFeeds, out, zone, st, it.start)
        val open = it.end == null
        if (it.night) {
            // Feeds that fell inside this block's span fold INTO it (night wake-up feeds)
            val inside = mutableListOf<Feed>()
            // Feeds up to the night's end (or now, when it is open) fold into it. Naps absorb no
            // feeds, so a feed during a nap is flushed after the nap row.
            while (fi < dayFeeds.size && msOf(dayFeeds[fi].at) <= (it.end ?: now)) inside += dayFeeds[fi++]
            val wakings = it.segs.size - 1
            val subs = mutableListOf<TodayRow>()
            // Sub-rows appear only for a night with several segments or an inside feed; each feed
            // is placed before the first segment starting after it, and the rest go last.
            if (it.segs.size > 1 || inside.isNotEmpty()) {
                var fj = 0
                for (s in it.segs) {
                    while (fj < inside.size && msOf(inside[fj].at) < msOf(s.start)) subs += feedSubRow(zone, st, inside[fj++])
                    val eMs = s.end?.let(::msOf) ?: now
                    subs += TodayRow(
                        RowKind.NIGHT, time(msOf(s.start), zone),
                        s.end?.let { "to " + time(eMs, zone) } ?: "asleep now",
                        s.note?.takeIf { it.isNotEmpty() } ?: s.where?.let(WHERE_IN::get).orEmpty(),
                        dur(mins(msOf(s.start), eMs)), s.end == null, false, s, null, emptyList(), true,
                    )
                }
                while (fj < inside.size) subs += feedSubRow(zone, st, inside[fj++])
            }
            out += TodayRow(
                RowKind.NIGHT,
                time(it.start, zone),
                if (open) "Night, asleep now" else if (it.start < midnightMs) "Last night" else "Night",
                (if (open) "since ${time(it.start, zone)}" else "to ${time(it.end!!, zone)}") +
                    (if (wakings > 0) " · $wakings wake-up${if (wakings == 1) "" else "s"}" else ""),
                dur(it.asleep), open, false, it.segs.first(), null, subs,
            )
        } else {
            val s = it.segs[0]
            // An open nap counts as paused when one of its pauses has no end.
            val paused = open && (s.pauses ?: emptyList()).any { p -> p.end == null }
            val pNow = pausedMin(s, now)
            out += TodayRow(
                RowKind.NAP,
                time(it.start, zone),
                if (open) "Nap ${it.n}, " + (if (paused) "paused" else "asleep now") else "Nap ${it.n}",
                if (open) s.where?.let(WHERE_IN::get) ?: "since ${time(it.start, zone)}"
                else listOfNotNull("to ${time(it.end!!, zone)}",
                    "${dur(pNow)} paused".takeIf { pNow > 0 }, s.where?.let(WHERE_IN::get), s.note?.takeIf { it.isNotEmpty() }).joinToString(" · "),
                dur(it.asleep), open, false, s,
            )
        }
    }
    // Any feeds left after the last block are flushed here.
    fi = flushFeeds(fi, dayFeeds, out, zone, st, Long.MAX_VALUE)
    // The day marked as having no nap
    guidance?.noNapToday?.let { mark ->
        val by = nameOf(mark.by)
        out += TodayRow(RowKind.SKIP, time(msOf(mark.at), zone), "No nap today",
            (by?.let { "marked by $it · " } ?: "") + "tap to undo", "")
    }
    // Planned blocks, with the now row before the first one still ahead
    for (it in plan) {
        val quiet = it.kind == "quiet"
        // The now row goes before the first plan item still ahead. A quiet time already under way
        // stays above it, so quiet at 1 pm seen at 1:30 comes before now.
        if (!nowDone && (!quiet || msOf(it.at) > now)) { out += nowRow(now, zone); nowDone = true }
        when {
            quiet -> out += TodayRow(RowKind.QUIET, time(msOf(it.at), zone),
                if (msOf(it.at) > now) "Quiet time, planned" else "Quiet time",
                "about ${dur(it.minutes ?: 0)} of rest, sleep optional", "", false, msOf(it.at) > now)
            else -> {
                // A feed planned ahead of the nap
                if (feeds.isNotEmpty()) it.feedFirst?.let { f ->
                    out += TodayRow(RowKind.FEED, time(maxOf(msOf(f.from), now), zone), "Feed before the nap",
                        "", "by ${short(msOf(f.by), zone)}", false, true)
                }
                // The bedtime detail is chosen in order: the no-nap and after-nap pair, then
                // "earlier on a day without a nap" when asking, marked, or quiet time is planned
                // with a no-nap bedtime, and otherwise the window.
                out += if (it.kind == "bedtime") TodayRow(RowKind.NIGHT, time(msOf(it.ifNoNap ?: it.at), zone),
                    "Bedtime, planned",
                    it.ifNoNap?.let { n -> "${short(msOf(n), zone)} without a nap · ${short(msOf(it.at), zone)} after one" }
                        ?: if (noNapAsk || guidance?.noNapToday != null)
                            "earlier on a day without a nap"
                        else if (guidance?.noNapBedtime != null && plan.any { it.kind == "quiet" })
                            "earlier on a day without a nap"
                        else "window ${short(msOf(it.earliest!!), zone)} to ${time(msOf(it.latest!!), zone)}",
                    "", false, true)
                else TodayRow(RowKind.NAP, time(msOf(it.at), zone),
                    if (it.maybe == true) "Nap or quiet time, planned"
                    else "Nap ${it.n}${if (it.kind == "catnap") ", short catnap" else ""}, planned",
                    if (it.kind == "catnap") "about ${dur(it.minutes ?: 0)}, to protect bedtime"
                    else if (it.last == true) "last nap, ${dur(it.maxMinutes ?: 0)} at most · wake by ${time(msOf(it.wakeBy!!), zone)}"
                    else "usually about ${dur(it.minutes ?: 0)}",
                    "", false, true)
            }
        }
    }
    // If no plan item placed the now row, it goes last.
    if (!nowDone) out += nowRow(now, zone)
    return out
}

// ---------- Week -----------------------------------------------------------

fun weekDays(sleeps: List<Sleep>, now: Long, zone: TimeZone): List<WeekDay> {
    val today = local(now, zone).date
    // Seven days from oldest to today.
    return (6 downTo 0).map { back ->
        val day = today.minus(DatePeriod(days = back))
        val s = day.atStartOfDayIn(zone).toEpochMilliseconds()
        val e = day.plus(DatePeriod(days = 1)).atStartOfDayIn(zone).toEpochMilliseconds()
        var total = 0.0
        var nap = 0.0
        for (sleep in sleeps) {
            val start = msOf(sleep.start)
            val end = sleep.end?.let(::msOf) ?: now
            // Minutes of each sleep that fall inside this local day. A night from 7 pm to 6 am
            // adds 5 hours to one day and 6 to the next.
            val ov = maxOf(0L, minOf(end, e) - maxOf(start, s)).toDouble() / 60_000L
            total += ov
            if (sleep.kind == "nap") nap += ov
        }
        // NARROW is indexed by the DayOfWeek ordinal, which starts at Monday; the current day
        // reads "Today".
        WeekDay(if (back > 0) NARROW[day.dayOfWeek.ordinal] else "Today", jsRound(total), jsRound(nap), back == 0)
    }
}
private val NARROW = listOf("M", "T", "W", "T", "F", "S", "S")

/**
 * Averages only the six earlier days with some sleep, leaving out today and empty days.
 */
fun weekNote(days: List<WeekDay>, st: Status): String {
    val done = days.take(6).filter { it.total > 0 }
    val avg = if (done.isNotEmpty()) jsRound(done.sumOf { it.total }.toDouble() / done.size) else null
    val g = st.guidance
    return listOfNotNull(
        avg?.let { "Averaging ${dur(it)} a day." },
        g?.let { "Typical at ${it.row.label} is ${it.row.totalH[0]} to ${it.row.totalH[1]} h." },
        "Last 24 h: ${dur(st.last24hMinutes)}.",
    ).joinToString(" ")
}

// ---------- Almanac ----------------------------------------------------------

/** Weeks under half a year, then months, then years. */
fun ageText(birth: String?, now: Long, zone: TimeZone): String {
    if (birth == null) return ""
    // Any non-numeric part returns "".
    val p = birth.split("-").map { it.toIntOrNull() ?: return "" }
    // An impossible date makes the LocalDate constructor throw, which runCatching turns into "".
    val born = runCatching { LocalDate(p[0], p[1], p[2]).atStartOfDayIn(zone).toEpochMilliseconds() }.getOrNull()
        ?: return ""
    // Whole weeks, floored; a birth date in the future gives "".
    val weeks = (now - born).floorDiv(7 * 24 * HOUR)
    if (weeks < 0) return ""
    if (weeks < 26) return if (weeks == 1L) "1 week" else "$weeks weeks"
    val d = local(now, zone)
    // Calendar months, minus one when today's day of month hasn't reached the birth day (born on
    // the 20th, today the 15th).
    var months = (d.year - p[0]) * 12 + d.monthNumber - p[1]
    if (d.dayOfMonth < p[2]) months--
    return if (months < 24) "$months months" else "${months / 12} years"
}

fun stageAge(weeks: Long, birth: String?, now: Long, zone: TimeZone): String {
    // Under 104 weeks, or with no birth date, the age stays in weeks; otherwise it reads like "2
    // yrs 3 mo", dropping the month part when it is zero.
    if (weeks < 104 || birth == null) return "$weeks weeks"
    val p = birth.split("-").map { it.toIntOrNull() ?: return "$weeks weeks" }
    val d = local(now, zone)
    var months = (d.year - p[0]) * 12 + d.monthNumber - p[1]
    if (d.dayOfMonth < p[2]) months--
    return "${months / 12} yrs" + if (months % 12 != 0) " ${months % 12} mo" else ""
}

fun stageView(ins: Insights, age: String = "${ins.ageWeeks} weeks"): StageView {
    val wakings = ins.wakings
    val nap = ins.naps
    val nowStage = ins.upcoming.firstOrNull { it.now }
    // The first part is this week's wake-ups; the second is the current stage's title up to any
    // colon, with its end date.
    val stripSub = listOfNotNull(wakings.thisWeek?.let { "${num1(it)} wake-ups a night" },
        nowStage?.let { "${it.title.substringBefore(':')} until ${dateLabel(it.to)}" }).joinToString(" · ")
    var wakeBars: List<Pair<Double, Int>>? = null
    var wakeBig: String? = null
    var wakeNote = ""
    if (wakings.thisWeek != null) {
        val nightList = ins.nights
        // The bar scale is the largest waking count but at least 3: with a maximum of 4, two
        // wakings give 0.5. Unknown nights get -1.0, known ones at least 0.15, and entries from
        // index 7 on are flagged with 1.
        val scale = maxOf(3, nightList.mapNotNull { it.wakings }.maxOrNull() ?: 0).toDouble()
        wakeBars = nightList.mapIndexed { i, n ->
            Pair(if (n.wakings == null) -1.0 else maxOf(0.15, n.wakings!! / scale), if (i >= 7) 1 else 0)
        }
        wakeBig = "${num1(wakings.thisWeek!!)} a night"
        // Whether the stage title names the 4-month change, used for the closing sentence.
        val fourMonth = ins.stage.title.contains("4-month")
        wakeNote = buildString {
            // The wakings trend gets a sentence only when a previous week exists.
            if (wakings.prevWeek != null && wakings.trend != null) {
                val t = wakings.trend
                append(if (t == "up") "Up from ${num1(wakings.prevWeek!!)} the week before."
                       else if (t == "down") "Down from ${num1(wakings.prevWeek!!)} the week before."
                       else "About the same as the week before.")
            }
            // Without an up or down trend, only this week's typical nap is stated.
            if (nap.thisWeek != null && nap.prevWeek != null && (nap.trend == "up" || nap.trend == "down"))
                append(" Naps are ${if (nap.trend == "down") "shorter" else "longer"}: typically ${dur(nap.thisWeek!!)}, ${if (nap.trend == "down") "down" else "up"} from ${dur(nap.prevWeek!!)}.")
            else if (nap.thisWeek != null) append(" Typical nap: ${dur(nap.thisWeek!!)}.")
            if (wakings.trend == "up" && fourMonth) append(" That fits the 4-month change.")
        }.trim()
    }
    return StageView(ins.ageWeeks, ins.stage.title,
        stripSub.ifEmpty { "What this stage brings" },
        ins.stage.body, ins.stage.tips, wakeBars, wakeBig, wakeNote, ins.upcoming, age)
}

/**
 * A current stage runs "Now to …"; others give both ends.
 */
fun upcomingWhen(u: Upcoming) = if (u.now) "Now to about ${dateLabel(u.to)}"
    else "About ${dateLabel(u.from)} to ${dateLabel(u.to)}"

/**
 * Splits a year-month-day key; the month picks a MONTHS entry and the day prints without its
 * leading zero.
 */
fun dateLabel(k: String): String {
    val p = k.split("-").map { it.toInt() }
    return "${MONTHS[p[1] - 1]} ${p[2]}"
}

// ---------- Patterns ---------------------------------------------------------

/** minutes after local noon → "9 am", "12 am", ... (the chart's hour-grid labels) */
private fun patternsHour(m: Double): String {
    // Adds 12 hours to minutes after noon and wraps at 24: -180 gives 9 am, 720 gives 12 am.
    val h = (floor(m / 60 + 12).toLong() % 24).toInt()
    return "${if (h % 12 == 0) 12 else h % 12} ${if (h < 12) "am" else "pm"}"
}

/** Minutes → percent across the chart axis. */
private fun patternsPercent(gridStart: Double, gridEnd: Double, m: Double): Double =
    (m - gridStart) / (gridEnd - gridStart) * 100

/**
 * "naps" builds its view from the naps object; any other id uses the finding with that id and
 * returns null when there is none.
 */
fun findingView(p: JsonObject, id: String): FindingView? {
    val findings = arr(p["findings"]).mapNotNull(::obj)
    if (id == "naps") {
        val n = obj(p["naps"]) ?: return null
        val day = arr(n["day"]).mapNotNull(::dbl); val range = arr(n["range"]).mapNotNull { dbl(it)?.toLong() }
        // Both the usual-hours pair and the nap-length range need two entries.
        if (day.size < 2 || range.size < 2) return null
        val total = dbl(n["daySleep"]); val typ = dbl(n["typical"])
        // The meter scale is at least 6 hours, otherwise the total rounded up plus one: 410
        // minutes gives ceil(6.83) + 1 = 8.
        val scaleEnd = maxOf(6.0, ceil((total ?: 0.0) / 60) + 1)
        // The usual range is in hours; the total is in minutes, so the bounds are multiplied by
        // 60.
        val inRange = total != null && total in (day[0] * 60..day[1] * 60)
        val last = dbl(n["lastNap"])
        val lead = "About ${num1(day[0])} to ${num1(day[1])} hours of day sleep across " +
            "${cell(n["count"])} naps is usual at this age. Wake the baby if a nap passes " +
            "${dur(range[1])}.${last?.let { " The last nap of the day is typically ${dur(it.toLong())}." } ?: ""}"
        val meter = total?.let {
            FMeter(day[0] * 60, day[1] * 60, it, scaleEnd * 60,
                "usual ${num1(day[0])} to ${num1(day[1])} h", "${num1(scaleEnd)} h")
        }
        // The day-sleep fact gets flags for a total outside the usual range and for one inside it.
        val body = FBlock(null, listOf(
            FFact("Day sleep", total?.let { dur(it.toLong()) } ?: "No data", total != null && !inRange, inRange),
            FFact("Typical nap", typ?.let { dur(it.toLong()) } ?: "No data"),
            FFact("Aim for", "${dur(range[0])} to ${dur(range[1])}"),
        ), null, lead, null, null)
        // Related day-sleep findings are added as open blocks.
        val extra = findings.filter { str(it["id"]) in listOf("lotsOfDaySleep", "littleDaySleep", "longNaps") }
            .map { findingBlock(it, open = true) }
        return FindingView("Naps, last 7 days", "Nap lengths", meter, null, "", body, extra, null)
    }
    val f = findings.firstOrNull { str(it["id"]) == id } ?: return null
    val fs = obj(f["stats"]); val nights = dbl(p["nights"])?.toInt() ?: 0
    val eyebrow = when (id) {
        "nightFeeds" -> "Last ${cell(fs?.get("nights"))} nights"
        "mornings" -> "Last ${minOf(7, nights)} nights"
        "feedNaps" -> "Naps, last 3 weeks"
        "timeAwake" -> "Last ${minOf(7, nights)} nights"
        else -> "Last $nights nights"
    }
    // Ticks exist only for falseStart: each value of 1.0 becomes true, and an empty list becomes
    // null.
    val ticks = if (id == "falseStart") arr(p["ticks"]).map { dbl(it) == 1.0 }.takeIf(List<Boolean>::isNotEmpty) else null
    val goal = if (id == "mornings" && fs != null) {
        val chosen = str(fs["goal"]); val suggested = str(fs["suggested"])
        // The effective goal is the chosen one, else the target, else "07:00".
        val target = chosen ?: str(fs["target"]) ?: "07:00"
        FGoal(chosen, target, suggested,
            if (chosen != null) "Your own goal. The advice works toward it."
            else if (suggested != null)
                "The app's suggestion: about an hour before the usual ${str(fs["typical"]) ?: "time"}, " +
                    "because an earlier start lets bedtime come earlier. If that doesn't suit your days, pick your own time."
            else "The app suggests keeping the usual time steady. Pick your own time if you want a different one.")
    } else null
    val caption = if (ticks != null)
        "${cell(fs?.get("count"))} of ${cell(fs?.get("nights"))} nights, oldest on the left" else ""
    // falseStart also carries every finding that has a table.
    val extra = if (id == "falseStart") findings.filter { it.containsKey("table") }.map { findingBlock(it, open = true) }
        else emptyList()
    return FindingView(eyebrow, str(f["title"]) ?: "", null, ticks, caption,
        findingBlock(f, open = false), extra, goal)
}

private fun findingBlock(f: JsonObject, open: Boolean): FBlock {
    val facts = arr(f["facts"]).mapNotNull(::obj).map {
        // "hot" is true for either a boolean true or the string "true".
        FFact(str(it["label"]) ?: "", str(it["value"]) ?: "", (it["hot"] as? JsonPrimitive)?.content == "true")
    }
    val table = obj(f["table"])?.let { t ->
        val rows = arr(t["rows"]).map(::arr); val head = arr(t["head"]).map(::cell)
        // Each row shows its first three cells as text; the fourth is read as a number, with 0
        // when absent.
        FTable(head, rows.map { it.take(3).map(::cell) }, rows.map { dbl(it.getOrNull(3))?.toInt() ?: 0 })
    }
    val tip = str(f["short"]) ?: str(f["tip"])
    val title = if (open) str(f["title"]) else null
    // A table block carries the tip in place of body text; otherwise the body appears only when
    // there are no facts.
    return if (table != null) FBlock(title, facts, table, tip, null, null)
    else FBlock(title, facts, null, if (facts.isEmpty()) str(f["body"]) else null, str(f["why"]), tip)
}

/**
 * Reads findings, captions, naps and nights with direct casts, so each of them must be present
 * with the expected shape.
 */
fun patternsView(p: JsonObject, showCharts: Boolean = true): PatternsView {
    val findings = (p["findings"] as JsonArray).map { it as JsonObject }
    val caps = (p["captions"] as JsonArray).map { it as JsonObject }
    // The ids whose captions are open; an open falseStart caption adds every finding with a table.
    val open = caps.mapNotNull { str(it["open"]) }.toMutableSet()
    // An open false-start caption also covers the findings that carry a table
    if ("falseStart" in open) findings.filter { it.containsKey("table") }.forEach { open += str(it["id"])!! }
    // Tabs list the findings not already open that have a table or are falseStart, mornings or
    // timeAwake.
    val tabs = findings.filter { f -> str(f["id"]) !in open &&
        (f.containsKey("table") || str(f["id"]) in listOf("falseStart", "mornings", "timeAwake")) }
        .map { str(it["id"])!! to str(it["title"])!! }
    val chart = obj(p["chart"])
    val charts: List<ChartRow>?
    val bandX: Pair<Double, Double>?
    val grid: List<Pair<Double, String>>
    if (chart != null) {
        val nights = (chart["nights"] as JsonArray).map { it as JsonObject }
        // Each segment is a list of start minutes, end minutes and a flag.
        val segs = nights.map { n -> (n["segs"] as JsonArray).map { s -> (s as JsonArray).map { dbl(it)!! } } }
        val flat = segs.flatten()
        // The axis runs from whole hours: lo is floored and hi ceiled to multiples of 60 minutes.
        val lo = floor(flat.minOf { it[0] } / 60) * 60
        val hi = ceil(flat.maxOf { it[1] } / 60) * 60
        val span = hi - lo
        // 3-h ticks, 4-h once the span passes 14 h; the end tick only when a full step remains
        val step = if (span > 14 * 60) 240.0 else 180.0          // minutes
        val ticks = buildList {
            var t = lo
            // With lo 0, hi 780 and step 180: the loop adds 0, 180, 360 and 540, since 720 is past
            // 690. The gap from 540 to 780 is at least one step, so 780 is added.
            while (t <= hi - step / 2) {                        // admit a final tick within half an interval
                add(t); t += step
            }
            if (hi - last() >= step) add(hi)
        }
        grid = ticks.map { patternsPercent(lo, hi, it) to patternsHour(it) }
        // The wake band is kept as fractions of the span (0 to 1), not percents like the grid.
        bandX = (chart["wake"] as? JsonArray)?.let { Pair((dbl(it[0])!! - lo) / span, (dbl(it[1])!! - dbl(it[0])!!) / span) }
        charts = nights.mapIndexed { i, n ->
            ChartRow(str(n["day"])!!, segs[i].map { s -> Triple(patternsPercent(lo, hi, s[0]), (s[1] - s[0]) / span * 100, s[2] == 1.0) })
        }
    } else { charts = null; grid = emptyList(); bandX = null }
    val naps = p["naps"] as JsonObject; val napsMin = dbl(naps["daySleep"])?.toLong()
    val days = (naps["day"] as JsonArray).map { dbl(it)!! }
    // With usual hours 2.5 to 3.5, totals below 120 or above 240 minutes are off, and anything
    // between reads "on track".
    val chip = napsMin?.let { m -> when {
        m < days[0] * 60 - 30 -> Pair(false, "below usual")
        m > days[1] * 60 + 30 -> Pair(false, "above usual")
        else -> Pair(true, "on track")
    } }
    val nightsN = dbl(p["nights"])!!.toInt(); val feedLines = ArrayList<Triple<String, String, String>>()
    if (showCharts) {
        findings.firstOrNull { str(it["id"]) == "nightFeeds" }?.let { f ->
            val s = f["stats"] as JsonObject; val wakings = dbl(s["wakings"])!!.toLong(); val withFeed = dbl(s["withFeed"])!!
            feedLines += Triple("Night feeds: about ${num1(dbl(s["perNight"])!!)} a night",
                (str(s["firstAt"])?.let { ", the first near $it" } ?: "") +
                    ".${if (wakings > 0) " ${wakings - withFeed.toLong()} of $wakings wake-ups settled without one." else ""}", "nightFeeds")
        }
        findings.firstOrNull { str(it["id"]) == "feedNaps" }?.let { f ->
            val s = f["stats"] as JsonObject
            feedLines += Triple("${str(f["title"])}.",
                " ${dur(dbl(s["fed"])!!.toLong())} when fed in the hour before, " +
                    "${dur(dbl(s["notFed"])!!.toLong())} when not.", "feedNaps")
        }
    }
    // Feed lines are appended to the captions under the "feedm" mark, and their ids continue the
    // parallel list of open ids.
    return PatternsView(
        charts?.let { "Your last ${it.size} nights" } ?: "Naps and nights",
        charts, bandX, grid,
        caps.map { Triple(str(it["mark"])!!, str(it["lead"])!!, str(it["rest"])!!) } +
            feedLines.map { Triple("feedm", it.first, it.second) },
        caps.map { str(it["open"]) } + feedLines.map { it.third },
        if (nightsN < 5) "Log a few more full nights and patterns behind the wake-ups will show here." else
            "Nothing stands out in the last few weeks of nights.",
        str(p["tryThis"]), tabs, napsMin, chip)
}

// ---------- Journal beat (gap + join detection) ------------------------------

fun joinable(sleeps: List<Sleep>, id: String, now: Long): List<Joinable> {
    // Looks up the nap with this id among days() items and checks the item just before and just
    // after it.
    val items = days(sleeps, now)
    val i = items.indexOfFirst { !it.night && it.segs[0].id == id }
    if (i < 0) return emptyList()
    return listOf(i - 1, i + 1).mapNotNull { j ->
        val other = items.getOrNull(j) ?: return@mapNotNull null
        // Nights never join, so a nap next to a night gets no candidate on that side.
        if (other.night) return@mapNotNull null
        val (earlier, later) = if (j < i) other to items[i] else items[i] to other
        val end = earlier.end ?: return@mapNotNull null
        // The earlier item must have ended, and the gap must be at most 90 minutes.
        if (later.start - end > 90 * 60_000L) return@mapNotNull null
        // Overlapping sleeps give a gap of 0; a nap ending at 1:00 and one starting at 1:20 give
        // 20.
        Joinable(other.segs[0].id, other.n, other.start, other.end, (mins(end, later.start)).coerceAtLeast(0))
    }
}

// ---------- Home (family) ----------------------------------------------------

fun kidsOf(doc: Doc, nowMs: Long, zone: TimeZone): List<Kid> {
    // Family cards appear only with two or more children; each child's status is built from its
    // own view.
    if (doc.children.size < 2) return emptyList()
    return doc.children.mapIndexed { i, c ->
        val st = buildStatus(viewOf(doc, c.id)!!, nowMs, zone)
        Kid(c.id, c.data.settings.babyName ?: "Baby", c.data.settings.babySex, c.data.settings.birthDate,
            st.state, st.since?.let(::msOf), i)
    }
}
/**
 * Prefers another child who isn't awake, else the first other child; null when there is no other.
 */
fun kidPill(kids: List<Kid>, mine: String): Kid? {
    val others = kids.filter { it.id != mine }
    return others.firstOrNull { it.state != "awake" } ?: others.firstOrNull()
}
fun kidCard(k: Kid, st: Status, nowMs: Long, zone: TimeZone): KidCard {
    val g = st.guidance
    val since = st.since?.let(::msOf)
    val awake = since?.let { mins(it, nowMs) }
    // "—" when there is no since time.
    val timer = if (awake != null) dur(maxOf(0, awake)) else "—"
    val day = if (st.today.naps > 0) "${st.today.naps} nap${if (st.today.naps == 1) "" else "s"} · ${dur(st.today.napMinutes)}" else "no naps yet"
    return when {
        st.state == "asleep" -> {
            val night = st.current?.kind == "night"
            val wakeBy = g?.wakeBy
            // A night, or a nap without a wake-by, shows the since time; a nap with one shows
            // "wake by" and its time.
            if (night || wakeBy == null)
                KidCard(k, true, false, "Asleep · ${if (night) "night" else "nap"}",
                    timer, "since ${st.since?.let { time(msOf(it), zone) } ?: ""}",
                    null, "Woke up", day)
            else KidCard(k, true, false, "Asleep · nap", timer, "wake by ", time(msOf(wakeBy), zone), "Woke up", day)
        }
        st.state == "settling" -> KidCard(k, false, true, if (st.paused != null) "Nap paused" else "Settling", timer,
            if (st.paused != null) "tap when back asleep" else "tap once asleep", null,
            if (st.paused != null) "Back asleep" else "Asleep", day)
        else -> {
            val next = g?.next
            if (next == null) KidCard(k, false, false, "Awake", timer, "", null,
                if (st.startKind == "night") "Bedtime" else "Asleep", day)
            else {
                // Whole minutes until the next item; zero or less reads "is due" and "Now".
                val t = next.at.let(::msOf); val until = mins(nowMs, t)
                KidCard(
                    k, false, false, "${if (awake != null) "Awake $timer · " else ""}" +
                        "${if (next.kind == "bedtime") "bedtime" else if (next.kind == "quiet") "quiet time" else "nap"} " +
                        (if (until > 0) "in" else "is due"),
                    if (until > 0) left(until) else "Now", "around ", time(msOf(next.at), zone),
                    if (st.startKind == "night") "Bedtime" else "Asleep", day)
            }
        }
    }
}
/**
 * The state followed by its duration, such as "asleep 1h 5m".
 */
fun kidDoing(k: Kid, nowMs: Long): String {
    val s = k.state; val since = k.since
    return s + (since?.let { " " + dur(mins(it, nowMs)) } ?: "")
}
/**
 * The start of the local calendar day that contains nowMs.
 */
fun midnight(nowMs: Long, zone: TimeZone) =
    local(nowMs, zone).date.atStartOfDayIn(zone).toEpochMilliseconds()

/**
 * Drops the three-character " am"/" pm" suffix.
 */
fun short(ms: Long, zone: TimeZone) = time(ms, zone).dropLast(3) // "9:00 pm" → "9:00"
/**
 * Minutes between two times, rounded by jsRound; negative when b is before a.
 */
fun mins(a: Long, b: Long) = jsRound((b - a).toDouble() / 60_000L)
/**
 * Hour 0 prints as 12 am and hour 13 as 1 pm.
 */
fun time(ms: Long, zone: TimeZone): String { // 9:00 pm
    val z = local(ms, zone); val h = z.hour
    return "${if (h % 12 == 0) 12 else h % 12}:${pad(z.minute.toLong())} ${if (h < 12) "am" else "pm"}"
}
/**
 * 45 → "45m", 120 → "2h", 135 → "2h 15m".
 */
fun dur(m: Long) = if (m < 60) "${m}m" else "${m / 60}h" + if (m % 60 != 0L) " ${m % 60}m" else ""

/** Elapsed time as "h:mm" plus ":ss" for the seconds. */
fun clock(ms: Long): Pair<String, String> {
    // Negative input clamps to zero; 3,723,000 ms gives "1:02" and ":03".
    val s = maxOf(0L, ms / 1000)
    val m = s / 60
    return "${m / 60}:${pad(m % 60)}" to ":${pad(s % 60)}"
}

/** Longer logged durations read naturally: 4.2h not 253m. */
fun hoursLabel(m: Long) = if (m == 0L) "" else "${num1(jsRound(m / 60.0 * 10) / 10.0)}h"

/**
 * The minutes are zero-padded once an hour is shown: 125 → "2h 05m".
 */
fun left(m: Long) = if (m < 60) "${m}m" else "${m / 60}h ${pad(m % 60)}m"

private fun pad(n: Long) = n.toString().padStart(2, '0')

/** 0→"0", 0.5→"0.5", 1→"1", 2→"2": never "1.0" */
fun num1(d: Double) = if (d == floor(d)) d.toLong().toString() else d.toString()
