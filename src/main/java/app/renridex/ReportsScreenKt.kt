/*
 * Draws the report's sleep visuals in Compose: a per-day bar chart of total minutes, and a card
 * comparing average nap length by place and by how the baby fell asleep. BestChart reads per-key
 * minutes and nap counts from the summary's JSON maps, keeps only well-sampled rows and draws each
 * through BarRow, scaled so the longest gets a full bar. Card supplies the shared rounded
 * background and bottom gap. The dur and time helpers turn minutes and timestamps into display
 * text.
 */
@file:JvmName("ReportsScreenKt")

package app.renridex

import kotlinx.datetime.TimeZone
import kotlinx.datetime.atStartOfDayIn
import app.renridex.core.minutesOf
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.ui.graphics.Shape
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.renridex.core.ReportDay
import app.renridex.core.ReportSummary
import app.renridex.core.local
import app.renridex.core.msOf
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.long
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.remember
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import app.renridex.core.Report
import app.renridex.core.Sleep
import java.time.LocalDate
import java.time.format.TextStyle
import kotlin.math.max
import kotlin.math.min
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.em
import app.renridex.core.NapsData
import app.renridex.core.buildReport
import java.time.temporal.ChronoUnit
import androidx.compose.runtime.MutableState
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.material3.MaterialTheme
import androidx.compose.ui.text.Placeholder
import androidx.compose.ui.text.PlaceholderVerticalAlign
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.layout
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.constrainWidth
import java.util.Locale
import kotlin.math.ceil

private const val MIN = 60000L

/**
 * Display labels for the summary's keys; keys missing here are shown raw in BestChart.
 */
internal val WHERE_LABEL = mapOf("bed" to "Bed", "crib" to "Crib", "held" to "Held", "carrier" to "Carrier", "car" to "Car", "unknown" to "Not set")
private val HOW_LABEL = mapOf("own" to "Fell asleep alone", "feeding" to "Feeding", "rocked" to "Rocked", "held" to "Held", "patted" to "Patted", "moving" to "Moving")

/**
 * Rounds to whole minutes, then shows minutes alone under an hour, otherwise hours plus any
 * leftover minutes: 125.4 gives "2h 5m", 120 gives "2h", null gives a dash.
 */
internal fun dur(min: Double?): String {
  if (min == null) return "—"
  val total = Math.round(min)
  if (total < 60) return "${total}m"
  val h = total / 60
  val m = total % 60
  return "${h}h" + (if (m != 0L) " ${m}m" else "")
}
/**
 * Converts the instant into the given zone's local time and formats only its hour and minute.
 */
private fun time(epoch: Long, tz: TimeZone): String {
  val p = local(epoch, tz)
  return ampm(p.hour, p.minute)
}
private fun asDouble(v: Long?): Double? = v?.toDouble()
/**
 * ISO strings are turned into epoch milliseconds first, then share the epoch path.
 */
private fun time(iso: String, tz: TimeZone): String = time(msOf(iso), tz)
internal fun dur(min: Long?): String = dur(min?.toDouble())

@Composable internal fun BarChart(data: List<ReportDay>, onDay: (ReportDay) -> Unit) {
  // A floor of 1080 minutes keeps short days from filling the chart and avoids dividing by zero on
  // empty data. If the longest day is 900 minutes, peak stays 1080 and a 540-minute day fills half
  // the height.
  val peak = maxOf(1080L, data.maxOfOrNull { it.totalMinutes } ?: 0L)
  // Ticks above the peak are dropped, and each is placed as a fraction down from the top. With
  // peak 1080, the 6h tick sits at 1 - 360/1080 ≈ 0.67, and 24h is left out.
  val ticks = listOf(0, 6, 12, 18, 24).filter { it * 60 <= peak }.map { (1f - (it * 60f) / peak) to "${it}h" }
  ChartCard(190.dp, ticks) {
    // One bar per day, scaled against the chart's peak.
    Row(
      modifier = Modifier.fillMaxSize(),
      verticalAlignment = Alignment.Bottom,
    ) {
      // Equal weights give every day the same width; tapping a bar hands that day to onDay.
      data.forEach { d ->
        Box(
          modifier = Modifier
            .weight(1f)
            .fillMaxHeight(d.totalMinutes / peak.toFloat())
            .clickable { onDay(d) }
            .background(C.nap),
        )
      }
    }
  }
}
@Composable private fun BarRow(label: String, fraction: Float, value: String, labelWidth: Dp, valueWidth: Dp) {
  Row(
    modifier = Modifier.padding(vertical = 3.dp),
    horizontalArrangement = Arrangement.spacedBy(10.dp),
    verticalAlignment = Alignment.CenterVertically,
  ) {
    // A fixed-width, one-line label keeps the tracks lined up across rows.
    Text(label, modifier = Modifier.width(labelWidth), overflow = TextOverflow.Ellipsis, maxLines = 1, style = body(13f))
    // Track with the filled share on top.
    Box(
      modifier = Modifier
        .weight(1f)
        .height(10.dp)
        .clip(RoundedCornerShape(5.dp))
        .background(C.line),
    ) {
      // The share is clamped to 0..1 so it never spills past its track.
      Box(
        modifier = Modifier.fillMaxWidth(fraction.coerceIn(0f, 1f)).fillMaxHeight()
          .clip(RoundedCornerShape(5.dp))
          .background(C.nap),
      )
    }
    Text(value, modifier = Modifier.width(valueWidth), textAlign = TextAlign.End, maxLines = 1, style = body(13f, FontWeight.SemiBold))
  }
}
@Composable internal fun BestChart(summary: ReportSummary, babyName: String?) {
  // Rows with two or more naps; null unless at least two such rows remain.
  fun part(by: JsonObject): List<Triple<String, Long, Int>>? {
    // Each entry must hold both "minutes" and "naps"; if either is missing, the !! throws.
    val r =
      by.entries.map { (k, v) ->
        Triple(k, v.jsonObject["minutes"]!!.jsonPrimitive.long, v.jsonObject["naps"]!!.jsonPrimitive.int)
      }.filter { it.third >= 2 }
    // One qualifying row alone gives no comparison, so it counts as none.
    return if (r.size >= 2) r else null
  }
  val byWhere = part(summary.napLengthByWhere)
  val byHow = part(summary.napLengthByHow)
    // The whole card is skipped when neither grouping has enough data.
    if (byWhere == null && byHow == null) return
    Card(
        contentModifier = Modifier.padding(horizontal = 14.dp, vertical = 12.dp),
    ) {
        Column {
            val name = if (babyName.isNullOrBlank()) "the baby" else babyName
            val sections = listOf(
                Triple("Average nap by place", byWhere, WHERE_LABEL),
                Triple("Average nap by how $name fell asleep", byHow, HOW_LABEL),
            )
            // Tracks whether a title has been drawn, so the first shown section gets no top gap
            // even when the place section is skipped.
            var first = true
            for ((title, r, labels) in sections) {
                if (r == null) continue
                Text(
                    title,
                    modifier = Modifier.padding(
                        top = if (first) 0.dp else 14.dp,
                        bottom = 8.dp,
                    ),
                    style = body(14f, FontWeight.SemiBold),
                )
                // Bars scale against the longest average, so 90 and 45 minutes draw at 1.0 and
                // 0.5.
                val max = r.maxOf { it.second }.toFloat()
                r.forEach { (key, minutes) ->
                    BarRow(labels[key] ?: key, minutes / max, dur(minutes), 96.dp, 56.dp)
                }
                first = false
            }
            Text(
                "Places and ways with 2 or more naps in this range.",
                modifier = Modifier.padding(top = 8.dp),
                style = body(13f, color = C.mut),
            )
        }
    }
}

/** --- compact section card --- */
@Composable
@JvmName("Card")
internal fun Card(
  modifier: Modifier = Modifier,
  contentModifier: Modifier = Modifier,
  shape: Shape = RoundedCornerShape(18.dp),
  color: Color = C.card,
  content: @Composable () -> Unit,
) {
  // Padding before the background leaves the bottom gap outside the card; contentModifier comes
  // after, so its padding insets the content inside.
  Box(
    modifier = modifier
      .padding(bottom = 12.dp)
      .fillMaxWidth()
      .background(color, shape)
      .then(contentModifier),
  ) { content() }
}

/*
 * Renders a week's sleep report in Compose as a day-grouped list, a night chart of overnight
 * sleeps and a short note text. Both views read a Report, use nowMs through endMs so that an open
 * sleep is measured up to now, and pass zone to startOf and local to convert between date strings
 * and epoch milliseconds. Tapping a day header or a chart column sends the day's date string to
 * onDayTap. Tapping a list row sends its Sleep to onSleepTap.
 */
@Composable
internal fun ListView(
    report: Report,
    nowMs: Long,
    zone: TimeZone,
    onSleepTap: (Sleep) -> Unit,
    onDayTap: (String) -> Unit
) {
    val sleepsOldest = remember(report) {
        report.sleeps.sortedBy { msOf(it.start) }
    }

    var any = false

    // Newest day first
    val days = report.days.reversed()
    val n = days.size
    var i = 0
    while (i < n) {
        val day = days[i]
        // A day's window runs from the start of its date up to the start of the next date. A sleep
        // is filed under the day it starts on, even if it runs past midnight.
        val start = startOf(day.date, zone)
        val end = startOf(shift(day.date, 1), zone)
        val daySleeps = report.sleeps
            .filter { (start <= msOf(it.start)) && (msOf(it.start) < end) }
            .sortedByDescending { msOf(it.start) }

        // Days with no sleeps get neither a header nor a card. The flag any records whether at
        // least one day was drawn.
        if (daySleeps.isEmpty()) { i++; continue }
        any = true

        // ── Day header (opens the day) ──
        Row(
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier
                .padding(start = 4.dp, top = 16.dp, end = 4.dp, bottom = 6.dp)
                .clickable { onDayTap(day.date) }
        ) {
            Text(
                "${wd(day.date, TextStyle.FULL)}, ${monthDay(day.date)}",
                modifier = Modifier.weight(1f),
                style = body(15f, FontWeight.SemiBold)
            )
            // The plural follows the count, giving "0 naps", "1 nap" and "2 naps".
            Text(
                "${dur(day.totalMinutes)} · ${day.naps} nap${if (day.naps == 1) "" else "s"}",
                style = body(12.5f, FontWeight.Medium, C.mut)
            )
        }

        Card {
            // The rows stack, with a dashed line between two sleeps.
            Column {
                for (s in daySleeps) {
                    if (s !== daySleeps.first()) Canvas(Modifier.fillMaxWidth().height(1.dp)) { drawDashedLines(this) }
                    val startMs = msOf(s.start)
                    val at = local(startMs, zone)
                    // Dividing by 60000.0 keeps fractional minutes, so 90 seconds becomes 1.5.
                    val minutes = (endMs(s, nowMs) - startMs) / 60000.0
                    // The minute is zero-padded, so 7:05 does not read as 7:5.
                    Text(
                        String.format("%d:%02d", at.hour, at.minute) + " · ${s.kind} · ${dur(minutes)}",
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable { onSleepTap(s) },
                        style = body(14f)
                    )
                }
            }
        }
        i++
    }

    // The message also shows when report.days is empty, because the loop never sets any.
    if (!any) Empty("Nothing logged this week.")
}

// ─── NIGHT CHART ────────────────────────────────────────────────────────────────

@Composable
internal fun NightChart(
    report: Report,
    nowMs: Long,
    zone: TimeZone,
    onDayTap: (String) -> Unit
) {
    // With no nights there is nothing to plot, so no chart card is drawn.
    if (report.nights.isEmpty()) return

    // Axis: 6pm → 10am = 960 minutes
    val span = 960f

    val points = remember(report) {
        // Only dates from report.nights get a list. Sleeps whose night date is not among them are
        // dropped at the lookup below.
        val byDate = report.nights.associate { it.date to mutableListOf<Pair<Float, Float>>() }
        report.sleeps.forEach { sleep ->
            if (sleep.kind != "night") return@forEach
            val localTime = local(msOf(sleep.start), zone)
            // A sleep starting before noon belongs to the previous evening's night
            val nightDate = if (localTime.hour < 12) {
                LocalDate.of(localTime.year, localTime.monthNumber, localTime.dayOfMonth).minusDays(1).toString()
            } else {
                LocalDate.of(localTime.year, localTime.monthNumber, localTime.dayOfMonth).toString()
            }
            val list = byDate[nightDate] ?: return@forEach
            // 18:00 on the night's date
            val nightStart = 1080 * MIN + startOf(nightDate, zone)
            val startMin = (msOf(sleep.start) - nightStart) / 60_000f
            val endMin = (endMs(
                sleep,
                nowMs
            ) - nightStart) / 60_000f
            // A sleep from 23:00 to 06:30 maps to 300..750. One from 17:30 to 19:00 starts at -30,
            // which is clamped to 0. A sleep is skipped when it ends by 18:00 or starts at or
            // after 10:00 the next morning.
            if (endMin <= 0f || startMin >= span) return@forEach
            list += max(0f, startMin) to min(span, endMin)
        }
        byDate
    }

    // Tick positions are fractions of the axis, so 180 / 960 = 0.1875 of the height.
    val yTicks = listOf(
        0 to "6p",
        180 to "9p",
        360 to "12a",
        540 to "3a",
        720 to "6a",
        900 to "9a"
    ).map { (minute, label) -> minute / span to label }

    val dayCount = report.days.size
    val chartHeight = 220.dp

    ChartCard(chartHeight, yTicks) {
        Canvas(
            modifier = Modifier
                .fillMaxSize()
                .pointerInput(report) {
                    detectTapGestures { pos ->
                        val idx = (pos.x / (size.width.toFloat() / dayCount)).toInt()
                        report.days.getOrNull(idx)?.let { onDayTap(it.date) }
                    }
                }
        ) {
            // Columns follow report.days, and a bar is drawn only where a day's date has an entry
            // in points.
            val colW = size.width / dayCount

            // One column per day, bars run down from 6pm
            report.days.forEachIndexed { idx, day ->
                (points[day.date] ?: return@forEachIndexed).forEach { (from, to) ->
                    drawRoundRect(
                        color = Color(0xFF20634a),
                        topLeft = Offset(idx * colW + colW * 0.2f, from / span * size.height),
                        size = Size(colW * 0.6f, ((to - from) / span * size.height).coerceAtLeast(3f)),
                        cornerRadius = CornerRadius(4f)
                    )
                }
            }
        }
    }
}

/**
 * Wraps text in the muted color with an 18sp line height and extra bottom padding.
 */
@Composable
internal fun Note(
    s: String,
    modifier: Modifier = Modifier
) = Text(
    s,
    modifier = modifier.padding(start = 4.dp, top = 4.dp, end = 4.dp, bottom = 12.dp),
    style = body(13f, color = C.mut).copy(lineHeight = 18.sp)
)

/*
 * Shows sleep reports for one set of data, letting the user switch between day, week, list and
 * trends views and step the shown dates. The current tab, range and selected date drive a single
 * report built by buildReport, which every body view reads. A chosen share period swaps the whole
 * screen for SummaryScreen until it is closed. A dismissable message string, set by the week and
 * trends views, floats over the content, and the back gesture clears it before closing the screen.
 */
// Reports screen: the header, the period tabs, the day, week, list and trends
// bodies, and the summary, share and message areas that sit around them.
@Composable
fun ReportsScreen(
    data: NapsData,
    zone: TimeZone,
    now: Long,
    startTab: String = "trends",
    startRange: String = "7",
    onItemClick: (Sleep) -> Unit = {},
    onClose: () -> Unit,
) {
    // Today's date string is the anchor for the trends report, the reset target when the tab
    // changes, and the upper bound checked before stepping forward.
    val today = local(now, zone).date.toString()
    // Tab, range and selected date use rememberSaveable, so they survive recreation; the share
    // sheet, summary and message states below use plain remember and reset instead.
    var tab by rememberSaveable { mutableStateOf(startTab) }
    val rangeState = rememberSaveable { mutableStateOf(startRange) }
    val range by rangeState
    var selDate by rememberSaveable { mutableStateOf(today) }
    val messageState = remember { mutableStateOf<String?>(null) }
    var message by messageState
    val share = remember { mutableStateOf(false) }
    var showShare by share
    var summaryDays by remember { mutableStateOf<Int?>(null) }
    // The report is rebuilt at most once per minute of the clock
    val minute = now / MIN
    // Every state the report depends on is a key, so changing the tab, range or date, or crossing
    // a minute boundary, rebuilds it on the next recomposition.
    val report = remember(data, tab, range, selDate, minute) {
        // End is the last millisecond of the current minute, e.g. now = 125000 gives minute 2 and
        // end 179999, so the value stays fixed within the minute the report is cached for.
        val end = minute * MIN + 59999L
        when (tab) {
            "day" -> buildReport(data.sleeps, 1, selDate, end, zone, data.feeds)
            "trends" -> {
                // Number of days for the trends report: the range string parsed as an integer, or,
                // for "all", the days from the earliest sleep to today.
                val n = when (range) {
                    "all" -> {
                        // The earliest sleep start, turned into a local date string; it stays null
                        // when there are no sleeps.
                        val first = data.sleeps.minOfOrNull { it.start }?.let { local(msOf(it), zone).date.toString() }
                        // With no sleeps, "all" falls back to 7 days; otherwise the count is
                        // inclusive and capped at 400, e.g. a first sleep 10 days ago gives 11.
                        if (first == null) 7 else min(
                            400,
                            ChronoUnit.DAYS.between(date(first), date(today)).toInt() + 1,
                        )
                    }

                    else -> range.toInt()
                }
                // Trends always end at today and ignore the selected date.
                buildReport(data.sleeps, n, today, end, zone, data.feeds)
            }

            else -> buildReport(data.sleeps, 7, selDate, end, zone, data.feeds)
        }
    }
    val baby = data.settings.babyName
    // A non-null summaryDays replaces the entire screen, and the early return skips the
    // BackHandler and layout below; the callback sets it back to null to return.
    summaryDays?.let {
        SummaryScreen(data, it, now, zone) { summaryDays = null }
        return
    }
    // Back first dismisses an open message and only closes the screen when none is shown.
    BackHandler { dismissOrClose(onClose, messageState) }
    val top = WindowInsets.statusBars.asPaddingValues().calculateTopPadding()
    val bottom = WindowInsets.navigationBars.asPaddingValues().calculateBottomPadding()
    // The Box layers the share sheet and message strip over the scrolling column.
    Box(Modifier.fillMaxSize().background(C.bg)) {
        // The padding adds the system bar insets, and the extra 80dp at the bottom lets the last
        // content scroll clear of the overlays.
        Column(
            Modifier.fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(start = 12.dp, top = top + 6.dp, end = 12.dp, bottom = bottom + 80.dp)
        ) {
            Row(Modifier.padding(vertical = 10.dp), verticalAlignment = Alignment.CenterVertically) {
                Box(
                    Modifier.size(44.dp)
                        .clip(CircleShape)
                        .background(C.card)
                        .border(1.dp, C.line, CircleShape)
                        .clickable(onClick = onClose)
                        .semantics { contentDescription = "Close" },
                    Alignment.Center
                ) {
                    // A left-pointing chevron: two rounded strokes meet at 35% of the width,
                    // halfway down.
                    Canvas(Modifier.size(18.dp)) { drawCloseChevron(this) }
                }
                // Falls back to a generic title when the baby name is null or blank.
                val title = if (!baby.isNullOrBlank()) "$baby's sleep" else "Sleep reports"
                Text(
                    title,
                    Modifier.weight(1f).padding(start = 12.dp),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = body(22f, FontWeight.SemiBold, letterSpacing = (-0.02).em)
                )
                // Colour key for the nap and night colours used by the charts.
                Key(C.nap)
                Text(
                    "Nap",
                    Modifier.padding(start = 5.dp, end = 4.dp),
                    style = body(12f, FontWeight.Medium, C.mut)
                )
                Key(C.night)
                Text(
                    "Night",
                    Modifier.padding(start = 5.dp, end = 12.dp),
                    style = body(12f, FontWeight.Medium, C.mut)
                )
                Box(
                    Modifier.size(44.dp)
                        .clip(CircleShape)
                        .background(C.card)
                        .border(1.dp, C.line, CircleShape)
                        .clickable { openShareSheet(share) }
                        .semantics { contentDescription = "Share" },
                    Alignment.Center
                ) {
                    Canvas(Modifier.size(20.dp)) { drawShareArrow() }
                }
            }
            Row(
                Modifier.padding(top = 4.dp, bottom = 10.dp)
                    .fillMaxWidth()
                    .background(C.deep, RoundedCornerShape(16.dp))
                    .padding(4.dp),
                horizontalArrangement = Arrangement.spacedBy(4.dp)
            ) {
                // Changing tab resets the selected date to today and clears any message, so each
                // tab opens on the current period.
                listOf("day" to "Day", "week" to "Week", "list" to "List", "trends" to "Trends").forEach { (k, l) ->
                    val on = k == tab
                    Box(
                        Modifier.weight(1f)
                            .height(40.dp)
                            .clip(RoundedCornerShape(12.dp))
                            .then(if (on) Modifier.background(C.card) else Modifier)
                            .clickable {
                                tab = k
                                selDate = today
                                message = null
                            },
                        Alignment.Center
                    ) {
                        Text(l, style = body(15f, FontWeight.SemiBold, if (on) C.ink else C.mut))
                    }
                }
            }
            if (tab == "trends") {
                Row(Modifier.padding(bottom = 12.dp), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    // Changing the range keeps the tab and clears the message; the range is kept
                    // while other tabs are shown.
                    listOf("7" to "7d", "14" to "14d", "30" to "30d", "90" to "90d", "all" to "All").forEach { (r, l) ->
                        val on = r == range
                        Box(
                            Modifier.weight(1f)
                                .height(36.dp)
                                .clip(CircleShape)
                                .background(if (on) dusk() else C.card)
                                .border(1.dp, if (on) dusk() else C.chipline, CircleShape)
                                .clickable {
                                    onRangeChipClick(rangeState, messageState, r)
                                },
                            Alignment.Center
                        ) {
                            Text(l, style = body(13f, FontWeight.Medium, if (on) Color.White else C.acc))
                        }
                    }
                }
            } else {
                // A step moves one day in the day view and one week otherwise
                val steps = if (tab == "day") 1 else 7
                Row(Modifier.padding(bottom = 10.dp), verticalAlignment = Alignment.CenterVertically) {
                    StepBtn("\u2039", true) {
                        // Stepping back has no lower bound.
                        selDate = date(selDate).minusDays(steps.toLong()).toString()
                        message = null
                    }
                    val label = if (tab == "day") {
                        // Today is labelled with its month and day; any other date shows its day
                        // name.
                        if (selDate == today) "Today, " + monthDay(selDate) else dayName(selDate)
                    } else {
                        // Week and list label their period from the report's own from and to dates
                        // rather than from the selected date.
                        monthDay(report.from) + " \u2013 " + monthDay(report.to)
                    }
                    Text(
                        label,
                        Modifier.weight(1f),
                        textAlign = TextAlign.Center,
                        style = body(16f, FontWeight.SemiBold)
                    )
                    // Forward is enabled only while the selected date string sorts before today's.
                    StepBtn("\u203a", selDate < today) {
                        selDate = date(selDate).plusDays(steps.toLong()).toString()
                        message = null
                    }
                }
            }
            // Any tab other than day, week or list falls through to the trends view.
            when (tab) {
                "week" -> WeekView(
                    report,
                    now,
                    zone,
                    {
                        // Tapping a day in the week view opens the day tab on that date.
                        selDate = it
                        tab = "day"
                    },
                    { message = it },
                )

                "list" -> ListView(report, now, zone, onItemClick) {
                    // Choosing a date in the list also jumps to the day tab on that date.
                    selDate = it
                    tab = "day"
                }

                "day" -> DayView(report, now, zone, onItemClick)
                else -> TrendsView(report, now, zone, baby) { message = it }
            }
        }

        if (showShare) {
            // Outside the trends tab the share sheet always starts from the "7" range.
            ShareSheet(
                data,
                if (tab == "trends") range else "7",
                now,
                zone,
                { days ->
                    showShare = false
                    // Picking a period hides the sheet and sets summaryDays, which shows
                    // SummaryScreen on the next recomposition.
                    summaryDays = days
                },
                { closeShareSheet(share) },
            )
        }

        // Message strip at the bottom, dismissed by a tap
        message?.let { msg ->
            Box(
                Modifier.align(Alignment.BottomCenter)
                    .padding(start = 16.dp, end = 16.dp, bottom = bottom + 16.dp)
                    .background(C.raise, RoundedCornerShape(12.dp))
                    .clickable { message = null }
                    .padding(horizontal = 14.dp, vertical = 10.dp)
            ) {
                // The line height is set explicitly so longer messages wrap evenly inside the
                // strip.
                Text(msg, style = body(13.5f, color = C.ink).copy(lineHeight = 19.sp))
            }
        }
    }
}

// The reports screen's share button and the share sheet's close.
internal fun openShareSheet(share: MutableState<Boolean>) { share.value = true }
internal fun closeShareSheet(share: MutableState<Boolean>) { share.value = false }

/** A trends range chip: the range changes and the message goes. */
internal fun onRangeChipClick(rangeState: MutableState<String>, messageState: MutableState<String?>, r: String) {
    var range by rangeState
    var message by messageState
    range = r
    message = null
}

/** Back: first dismisses an open message, then closes the screen. */
internal fun dismissOrClose(onClose: () -> Unit, messageState: MutableState<String?>) {
    var message by messageState
    if (message != null) message = null else onClose()
}

/*
 * Provides the report screen's small building blocks: a helper that changes the view mode and end
 * date, and composables for section headings, round stepper buttons and stat tiles. go writes only
 * to the MutableState objects it is given, so the caller owns that state, and composables reading
 * it recompose after a call. The composables take their colours from C and their text styles from
 * body.
 */
// Switches the view and/or moves the end date (never past [today]), then closes the open day.
internal fun go(
    modeState: MutableState<String>, today: String, endState: MutableState<String>,
    selectedDay: MutableState<String?>, mode: String? = null, end: String? = null
) {
    if (mode != null) modeState.value = mode
    // Dates are compared as strings, so the clamp is correct only when both values share one
    // sortable format; for example, an end one step past today becomes today.
    if (end != null) endState.value = if (end <= today) end else today
    // The open day is cleared on every call, even when neither the mode nor the end changed.
    selectedDay.value = null
}

/** The close button's chevron. */
internal fun drawCloseChevron(d: DrawScope) = with(d) {
    val w = 2.dp.toPx()
    val mid = Offset(size.width * 0.35f, size.height * 0.5f)
    drawLine(C.ink, Offset(size.width * 0.65f, size.height * 0.2f), mid, w, StrokeCap.Round)
    drawLine(C.ink, mid, Offset(size.width * 0.65f, size.height * 0.8f), w, StrokeCap.Round)
}

@Composable
internal fun Sec(label: String) = Text(
    label.uppercase(),
    modifier = Modifier.padding(start = 4.dp, top = 20.dp, bottom = 8.dp),
    style = body(13f, FontWeight.SemiBold, C.mut, 0.06.em),
)

@Composable
internal fun StepBtn(label: String, enabled: Boolean, onClick: () -> Unit) {
    val shape = CircleShape
    // When disabled, no clickable modifier is added, so taps do nothing, and the label fades to
    // 35% alpha.
    Box(
        Modifier.size(44.dp).clip(shape).background(C.card)
            .border(1.dp, C.line, shape)
            .then(if (enabled) Modifier.clickable(onClick = onClick) else Modifier),
        contentAlignment = Alignment.Center,
    ) {
        Text(label, style = body(22f, FontWeight.SemiBold, if (!enabled) C.soft.copy(alpha = 0.35f) else C.soft))
    }
}

/*
 * Draws a sleep report's trends screen with Jetpack Compose. It opens with a hero card for average
 * daily sleep, with a bar split into nap and night time, and follows with headed sections of
 * tiles, charts and a details table. TrendsView reads the report's summary and its optional
 * previous-period summary and turns each metric into a TileData. Tiles lays those out two to a
 * row, and Tile draws each one. When a previous summary exists, tiles carry a delta string
 * comparing the two periods; otherwise the delta stays empty and the line is left out.
 */
// --- building blocks --------------------------------------------------

/**
 * Value holder for one tile. An empty delta hides the delta line, and a null dot hides the marker.
 * bar only matters when dot is set: it swaps the 9 dp circle for a 14 dp square with 3 dp rounded
 * corners.
 */
internal data class TileData(
    val label: String,
    val value: String,
    val delta: String = "",
    val dot: Color? = null,
    val bar: Boolean = false,
)

/** A tile: an optional dot naming the series, the headline value and an optional delta line. */
@Composable
internal fun Tile(data: TileData, modifier: Modifier) {
    Card(modifier = modifier, shape = RoundedCornerShape(14.dp), color = C.raise) {
        Column(modifier = Modifier.padding(14.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The marker and its 6 dp gap are added only when dot is non-null, so undotted
                // labels start flush left.
                data.dot?.let {
                    Box(
                        modifier = Modifier.size(if (data.bar) 14.dp else 9.dp)
                            .clip(if (data.bar) RoundedCornerShape(3.dp) else CircleShape)
                            .background(it),
                    )
                    Spacer(modifier = Modifier.width(6.dp))
                }
                Text(
                    data.label.uppercase(),
                    color = C.mut,
                    fontSize = 10.5.sp,
                    fontWeight = FontWeight.SemiBold,
                    letterSpacing = 0.06.em,
                )
            }
            Spacer(modifier = Modifier.height(4.dp))
            Text(
                data.value,
                color = MaterialTheme.colorScheme.onSurface,
                fontSize = 20.sp,
                lineHeight = 22.sp,
                fontWeight = FontWeight.Bold,
            )
            // The spacer and delta text are skipped entirely for an empty delta, so tiles without
            // a comparison are two lines tall.
            if (data.delta.isNotEmpty()) {
                Spacer(modifier = Modifier.height(2.dp))
                Text(
                    buildAnnotatedString {
                        // The delta is split on "~~" and each part is appended in order. A part
                        // starting with ▲ is wrapped in annotation tag "d" with value "u", and one
                        // starting with ▼ gets value "d". For example "▲ 12m~~ vs before" yields
                        // an annotated "▲ 12m" followed by a plain " vs before".
                        for (part in data.delta.split("~~")) {
                            when {
                                part.startsWith("▲") -> {
                                    pushStringAnnotation("d", "u")
                                    append(part)
                                    pop()
                                }
                                part.startsWith("▼") -> {
                                    pushStringAnnotation("d", "d")
                                    append(part)
                                    pop()
                                }
                                else -> append(part)
                            }
                        }
                    },
                    inlineContent = mapOf(
                        "u" to InlineTextContent(Placeholder(0.em, 0.em, PlaceholderVerticalAlign.TextCenter)) {},
                        "d" to InlineTextContent(Placeholder(0.em, 0.em, PlaceholderVerticalAlign.TextCenter)) {},
                    ),
                    color = C.mut,
                    fontSize = 10.5.sp,
                )
            }
        }
    }
}

/** Lays out the non-null tiles two to a row; an odd last tile is paired with an empty spacer. */
@Composable
internal fun Tiles(vararg datas: TileData?) {
    Column(modifier = Modifier.padding(bottom = 12.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // Null tiles are dropped before pairing, so optional metrics leave no gap. Five non-null
        // tiles give rows of 2, 2 and 1.
        for (row in datas.filterNotNull().chunked(2)) {
            // The row's height is set to its children's minimum intrinsic height.
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp), modifier = Modifier.height(IntrinsicSize.Min)) {
                for (d in row) Tile(d, Modifier.weight(1f))
                // A lone last tile still takes half the width, because the spacer claims the other
                // equal weight.
                if (row.size == 1) Spacer(modifier = Modifier.weight(1f))
            }
        }
    }
}

// --- the chart views --------------------------------------------------

@Composable
internal fun TrendsView(
    report: Report,
    now: Long,
    zone: TimeZone,
    name: String?,
    onDay: (String) -> Unit,
) {
    val s = report.summary
    val p = report.previous
    // With no counted days, only the empty message is shown and nothing below it runs.
    if (s.days == 0) {
        Empty("Not enough logged in this range yet. Averages need at least one full day before today.")
        return
    }

    // n counts every day in the report, while s.days counts only the days the averages use. The
    // note at the end shows both.
    val n = report.days.size
    // Null nap or night minutes count as zero, so the bar and share below still work.
    val nap = s.napMinutes ?: 0L
    val night = s.nightMinutes?.toLong() ?: 0L
    // Nap share is nap minutes over total, rounded to a whole percent. For example, 90 of 600
    // minutes gives 15. A null or zero total gives 0 instead of dividing, and the !! comes after
    // that check.
    val napSharePct = if ((s.totalMinutes?.toLong() ?: 0L) > 0L) Math.round(nap * 100.0 / s.totalMinutes!!) else 0L

    // Average sleep per day: the hero with a two-tone bar (nap vs night).
    Card(modifier = Modifier.padding(16.dp), color = C.raise) {
        Column(verticalArrangement = Arrangement.spacedBy(2.dp)) {
            Text(
                "Average sleep per day",
                style = body(13f, FontWeight.Medium, C.soft),
            )
            Text(dur(s.totalMinutes), style = body(40f, FontWeight.Black, letterSpacing = (-0.02).em))
            // With a previous period the line shows the change and the old value in brackets.
            // Otherwise it shows the day count, with "day" for exactly 1 and "days" for any other
            // number.
            Text(
                if (p != null) "${delta(asDouble(s.totalMinutes), asDouble(p.totalMinutes))} (${dur(p.totalMinutes)})"
                else "over ${s.days} logged day${if (s.days == 1) "" else "s"}",
                style = body(13f, color = C.soft),
            )
            // Each segment's weight is its minutes, so nap 120 and night 600 give the nap segment
            // a sixth of the width, less the 2 dp gap.
            Row(
                modifier = Modifier.padding(top = 12.dp).fillMaxWidth().height(12.dp).clip(RoundedCornerShape(6.dp)),
                horizontalArrangement = Arrangement.spacedBy(2.dp),
            ) {
                // A zero segment is skipped, not given weight 0, since Compose rejects
                // non-positive weights.
                if (nap > 0) Box(modifier = Modifier.weight(nap.toFloat()).fillMaxHeight().background(C.nap))
                if (night > 0) Box(modifier = Modifier.weight(night.toFloat()).fillMaxHeight().background(C.night))
            }
            Row(modifier = Modifier.padding(top = 6.dp).fillMaxWidth()) {
                Key(C.nap, 9.dp)
                // weight(1f) on the nap label pushes the night key and label to the right edge.
                // The -3 dp offset raises both labels relative to their keys.
                Text(
                    "Naps ${dur(s.napMinutes)} · ${napSharePct}%",
                    modifier = Modifier.padding(start = 5.dp).weight(1f).offset(y = (-3).dp),
                    style = body(12.5f, FontWeight.Medium),
                )
                Key(C.night, 9.dp)
                Text(
                    "Night ${dur(s.nightMinutes)}",
                    modifier = Modifier.padding(start = 5.dp).offset(y = (-3).dp),
                    style = body(12.5f, FontWeight.Medium),
                )
            }
        }
    }

    Sec("Sleep per day")
    BarChart(report.days) { onDay(it.date) }

    Sec("Nights")
    // Bedtime and wake compare with timeDelta, using true and false respectively. The night feeds
    // and feed gap tiles exist only when the summary has those values, and a night feeds delta
    // also needs a previous nightFeeds.
    Tiles(
        TileData("Bedtime", hhmm(s.bedtime), if (p != null) timeDelta(s.bedtime, p.bedtime, true) else "", dot = C.night),
        TileData("Morning wake", hhmm(s.wake), if (p != null) timeDelta(s.wake, p.wake, false) else ""),
        TileData("Wake-ups / night", num1(s.wakings), if (p != null) delta(s.wakings, p.wakings, false) else ""),
        TileData("Longest stretch", dur(s.longestStretch), s.bestStretch?.let { "best ${dur(it)}" } ?: ""),
        s.nightFeeds?.let { f ->
            TileData("Night feeds", num1(f), p?.nightFeeds?.let { g: Double -> delta(f, g, false) } ?: "", dot = C.mint, bar = true)
        },
        s.feedGap?.let { g ->
            TileData("Longest feed gap", dur(g), s.bestFeedGap?.let { "best ${dur(it)}" } ?: "")
        },
    )

    NightChart(report, now, zone, onDay)

    Sec("Naps")
    // Nap tiles follow the same pattern. Their secondary line is either a period delta or a
    // "longest" value, left empty when that value is null.
    Tiles(
        TileData("Naps / day", num1(s.naps), if (p != null) delta(s.naps, p.naps, false) else "", dot = C.nap),
        TileData("Nap time / day", dur(s.napMinutes), if (p != null) delta(asDouble(s.napMinutes), asDouble(p.napMinutes)) else ""),
        TileData("Average nap", dur(s.napLength), s.longestNap?.let { "longest ${dur(it)}" } ?: ""),
        TileData("Awake between", dur(s.wakeWindow), s.longestWakeWindow?.let { "longest ${dur(it)}" } ?: ""),
    )

    // The average day card appears only when there are nap slots to place on the timeline.
    if (s.napSlots.isNotEmpty()) {
        Card(modifier = Modifier.padding(vertical = 4.dp)) {
            Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                Text(
                    "AVERAGE DAY",
                    color = MaterialTheme.colorScheme.onSurface,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.SemiBold,
                    letterSpacing = 0.06.em,
                )
                DayTimeline(s, style = AxisStyle(strong = C.soft, faint = C.mut, line = C.line))
            }
        }
    }

    WhereChart(s.napWhere)
    BestChart(s, name)

    Sec("Details")
    // The table gets true for its second argument only for ranges of 7 days or fewer. Its callback
    // here is an empty lambda, so selecting a row does nothing on this screen.
    DayTable(report.days, report.days.size <= 7, {})
    // The note repeats the counting rule behind s.days: today and days with under 4 h logged are
    // excluded. For example, it reads "5 of 7 days" when two days are left out.
    Note(
        "Averages use ${s.days} of ${n} days: they leave out today and days with under 4 h logged. " +
            "A day runs midnight to midnight; a night belongs to the evening it started.",
    )
}

/*
 * Helpers for the reports screen turn sleeps into tooltip text, a day's wake windows into an
 * average, two clock times into a spoken difference, and dates into thinned axis labels. A layout
 * modifier centres content measured without a width limit. None of them share state.
 */
private fun Double?.num1(): String {
    if (this == null) return "—"
    // Whole values print without a decimal part, so 3.0 gives "3" while 2.5 stays "2.5".
    return if (this == kotlin.math.floor(this)) this.toLong().toString() else this.toString()
}

internal fun Sleep.spanText(zone: TimeZone): String =
    "${time(start, zone)} – ${end?.let { time(it, zone) } ?: "now"}"

/** Tooltip text for one sleep: kind, length, time span and, if set, where it happened. */
internal fun Sleep.sleepTip(now: Long, zone: TimeZone): String {
    // The length is the milliseconds from start to endMs(now), divided by 60000 to give minutes.
    val len = dur((endMs(now) - msOf(start)).toDouble() / 60000)
    // A known place is swapped for its label and an unlisted one is kept as written. A missing
    // place adds no line.
    val where = where?.let { WHERE_LABEL[it] ?: it }?.let { "\n$it" } ?: ""
    return "${kindName()} · $len\n${spanText(zone)}$where"
}

/** Average wake window for one day, or null when the day has none. */
fun ReportDay.wakeAvg(): Double? = if (wakeWindows.isEmpty()) null else wakeWindows.average()

// --- Formatting helpers ---

private fun timeDelta(a: String?, b: String?, minuteOfDay: Boolean): String {
    var ma = clockMin(a) ?: return ""
    var mb = clockMin(b) ?: return ""
    if (minuteOfDay) { // treat anything before noon as after midnight
        // Times before noon move a day later. So 00:30 (30) becomes 1470 and, against 23:00
        // (1380), gives a diff of 90, reported as later.
        if (ma < 720) ma += 1440
        if (mb < 720) mb += 1440
    }
    val diff = ma - mb
    // Gaps under five minutes either way count as the same.
    if (kotlin.math.abs(diff) < 5) return "about the same"
    return "${dur(kotlin.math.abs(diff).toLong())} " + if (diff > 0) "later" else "earlier"
}

/** Start of the day [s] as a millisecond timestamp. */
internal fun startOf(s: String, zone: TimeZone): Long = kotlinx.datetime.LocalDate.parse(s).atStartOfDayIn(zone).toEpochMilliseconds()

/** The date [days] days after [s], as an ISO date. */
internal fun shift(s: String, days: Int): String = date(s).plusDays(days.toLong()).toString()

/** Weekday abbreviation / full name for a date label. */
private fun wd(s: String, style: TextStyle = TextStyle.SHORT): String =
    date(s).dayOfWeek.getDisplayName(style, Locale.ENGLISH)

/** x-axis label: narrow weekday for a week or less, else month/day; thinned to about 8 across. */
private fun xLabel(s: String, i: Int, total: Int): String {
    // For 30 days the step is ceil(3.75) = 4, so only indices 0, 4, 8 and so on get labels. Up to
    // 8 days labels every day.
    val step = ceil(total / 8.0).toInt()
    if (i % step != 0) return ""
    if (total <= 7) return wd(s, TextStyle.NARROW)
    val d = date(s)
    return "${d.monthValue}/${d.dayOfMonth}"
}

/** Measures the content without a width limit and centres it in the width the constraints allow. */
private fun Modifier.wrapContentWidthUnbounded(): Modifier = layout { m, constraints -> unboundedWidthPolicy(m, constraints) }

// The constraints come boxed, as the layout lambda gets them.
@JvmName("unboundedWidthPolicy")
internal fun MeasureScope.unboundedWidthPolicy(m: Measurable, boxed: Constraints?): MeasureResult = boxed!!.let { constraints ->
    val placeable = m.measure(constraints.copy(minWidth = 0, maxWidth = Int.MAX_VALUE))
    val width = constraints.constrainWidth(placeable.width)
    layout(width, placeable.height) {
        // When the content is wider than the allowed width, this offset is negative and the
        // content spills evenly past both sides.
        placeable.place((width - placeable.width) / 2, 0)
    }
}

// --- pieces the views share -----------------------------------------

@JvmName("num1Of") private fun num1(x: Double?) = x.num1()

/** The calendar date an ISO date string names. */
private fun date(s: String): LocalDate = LocalDate.parse(s)

/** "Tuesday, Mar 5", the day tab's label for a day other than today. */
private fun dayName(s: String) = "${wd(s, TextStyle.FULL)}, ${monthDay(s)}"

/** "HH:mm" as minutes of the day; null when there is no time. */
private fun clockMin(s: String?): Int? = s?.let { minutesOf(it) }

internal fun kindName(s: Sleep) = if (s.kind == "night") "Night" else "Nap"
@JvmName("sleepKindName") private fun Sleep.kindName() = kindName(this)

/** A sleep's end, or [now] while it is still going. */
internal fun endMs(s: Sleep, now: Long) = s.end?.let { msOf(it) } ?: now
@JvmName("sleepEndMs") internal fun Sleep.endMs(now: Long) = endMs(this, now)

/** Short 12-hour label for hour [h] of the day: 0 and 24 give "12a", 15 gives "3p". */
internal fun hourLabel(h: Int) = "${if (h % 12 == 0) 12 else h % 12}${if (h % 24 < 12) "a" else "p"}"

/** Fill of the chosen range chip: the settling sky's colour. */
private fun dusk() = C.skySettle.top

/**
 * The change from [before] to [now] for a tile: "▲ 12m~~ vs before", in minutes or, for counts,
 * as a number; empty without both values.
 */
private fun delta(now: Double?, before: Double?, minutes: Boolean = true): String {
    if (now == null || before == null) return ""
    val diff = now - before
    val text = if (minutes) dur(kotlin.math.abs(diff)) else num1(Math.round(kotlin.math.abs(diff) * 10) / 10.0)
    if (text == "0m" || text == "0") return "about the same"
    return "${if (diff > 0) "▲" else "▼"} $text~~ vs before"
}

/** A small rounded colour square naming a series. */
@Composable
private fun Key(color: Color, size: Dp = 10.dp) =
    Box(Modifier.size(size).background(color, RoundedCornerShape(3.dp)))

/** The muted note a view shows when it has nothing to draw. */
@Composable
internal fun Empty(text: String) = Text(
    text,
    modifier = Modifier.fillMaxWidth().padding(horizontal = 4.dp, vertical = 24.dp),
    textAlign = TextAlign.Center,
    style = body(14f, color = C.mut),
)

/** A card holding a chart [height] tall, with each tick's label at its fraction from the top. */
@Composable
private fun ChartCard(height: Dp, ticks: List<Pair<Float, String>>, content: @Composable BoxScope.() -> Unit) {
    Card(contentModifier = Modifier.padding(12.dp)) {
        Row {
            Box(Modifier.width(30.dp).height(height)) {
                for ((at, label) in ticks) {
                    Text(label, Modifier.offset(y = height * at - 7.dp), style = body(11f, color = C.mut))
                }
            }
            Box(Modifier.weight(1f).height(height), content = content)
        }
    }
}

/** Colours of the average day's axis. */
private class AxisStyle(val strong: Color, val faint: Color, val line: Color)

/** The average day: each nap slot on a 6am to 9pm axis at its average start, as long as it lasts. */
@Composable
private fun DayTimeline(s: ReportSummary, style: AxisStyle) {
    val from = 360
    val span = 900f
    Canvas(Modifier.fillMaxWidth().height(22.dp)) {
        drawLine(style.line, Offset(0f, size.height / 2), Offset(size.width, size.height / 2), 2.dp.toPx())
        for (slot in s.napSlots) {
            val start = clockMin(slot.start) ?: continue
            val w = (slot.minutes ?: 0L) / span * size.width
            drawRoundRect(
                C.nap, Offset((start - from) / span * size.width, 0f), Size(w.coerceAtLeast(3f), size.height), CornerRadius(6f),
            )
        }
    }
    Row(Modifier.fillMaxWidth()) {
        listOf("6a", "9a", "12p", "3p", "6p").forEach { Text(it, Modifier.weight(1f), style = body(11f, color = style.faint)) }
    }
    for (slot in s.napSlots) {
        Text("Nap ${slot.n} · ${hhmm(slot.start)} · ${dur(slot.minutes)}", style = body(12.5f, color = style.strong))
    }
}

/** Nap time by place, as shares of all nap time; nothing when no place was logged. */
@Composable
internal fun WhereChart(napWhere: JsonObject) {
    if (napWhere.isEmpty()) return
    val total = napWhere.values.sumOf { it.jsonPrimitive.long }.coerceAtLeast(1L)
    Card(contentModifier = Modifier.padding(horizontal = 14.dp, vertical = 12.dp)) {
        Column {
            Text("Nap time by place", Modifier.padding(bottom = 8.dp), style = body(14f, FontWeight.SemiBold))
            napWhere.forEach { (k, v) ->
                val m = v.jsonPrimitive.long
                BarRow(WHERE_LABEL[k] ?: k, m.toFloat() / total, "${Math.round(m * 100.0 / total)}%", 96.dp, 56.dp)
            }
        }
    }
}

/** The week: a column per day, each a 24-hour strip of its sleeps. */
@Composable
internal fun WeekView(report: Report, now: Long, zone: TimeZone, onDay: (String) -> Unit, onMsg: (String) -> Unit) {
    // dp per minute: a day is 288dp tall.
    val px = 0.2f
    Card(contentModifier = Modifier.padding(8.dp)) {
        Row(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
            report.days.forEach { day ->
                val start = startOf(day.date, zone)
                val end = startOf(shift(day.date, 1), zone)
                Column(Modifier.weight(1f)) {
                    // Tapping a day's head opens that day.
                    Text(
                        "${wd(day.date, TextStyle.NARROW)}\n${date(day.date).dayOfMonth}",
                        Modifier.fillMaxWidth().clickable { onDay(day.date) }.padding(bottom = 6.dp),
                        textAlign = TextAlign.Center,
                        style = body(12f, FontWeight.SemiBold, C.mut),
                    )
                    Box(Modifier.fillMaxWidth().height((1440 * px).dp).background(C.deep, RoundedCornerShape(6.dp))) {
                        Canvas(Modifier.matchParentSize()) { drawGridLines(this) }
                        // A sleep across midnight shows in both days, cut at the day's edges.
                        for (s in report.sleeps) {
                            val from = maxOf(msOf(s.start), start)
                            val to = minOf(s.endMs(now), end)
                            if (to <= from) continue
                            Box(
                                Modifier.offset(y = ((from - start) / 60000f * px).dp)
                                    .fillMaxWidth()
                                    .height(((to - from) / 60000f * px).coerceAtLeast(2f).dp)
                                    .clip(RoundedCornerShape(3.dp))
                                    .background(if (s.kind == "night") C.night else C.nap)
                                    .clickable { onMsg(s.sleepTip(now, zone)) }
                            )
                        }
                    }
                }
            }
        }
    }
}

/** The details table: a row per day, newest first; a longer range shows its last week until opened. */
@Composable
internal fun DayTable(days: List<ReportDay>, compact: Boolean, onDay: (String) -> Unit) {
    var open by remember { mutableStateOf(compact) }
    val rows = days.reversed().let { if (open) it else it.take(7) }
    Card(contentModifier = Modifier.padding(horizontal = 14.dp, vertical = 8.dp)) {
        Column {
            Row(Modifier.padding(vertical = 6.dp)) {
                listOf("Day", "Sleep", "Naps", "Nap time", "Night").forEachIndexed { i, h ->
                    Text(h, Modifier.weight(if (i == 0) 1.4f else 1f), style = body(12f, FontWeight.SemiBold, C.mut))
                }
            }
            Canvas(Modifier.fillMaxWidth().height(1.dp)) { drawHeaderLine(this) }
            for (d in rows) {
                Row(Modifier.fillMaxWidth().clickable { onDay(d.date) }.padding(vertical = 6.dp)) {
                    listOf("${wd(d.date)} ${monthDay(d.date)}", dur(d.totalMinutes), "${d.naps}", dur(d.napMinutes), dur(d.nightMinutes))
                        .forEachIndexed { i, v -> Text(v, Modifier.weight(if (i == 0) 1.4f else 1f), maxLines = 1, style = body(13f)) }
                }
            }
            if (!compact) {
                Canvas(Modifier.fillMaxWidth().height(1.dp)) { drawFooterLine(this) }
                Text(
                    if (open) "Show less" else "Show all ${days.size} days",
                    Modifier.clickable { open = !open }.padding(vertical = 8.dp),
                    style = body(13f, FontWeight.SemiBold, C.acc),
                )
            }
        }
    }
}

/** The day table's rule under its header, and above its show-all row. */
internal fun drawHeaderLine(d: DrawScope) = d.drawLine(C.soft, Offset.Zero, Offset(d.size.width, 0f), d.size.height)
internal fun drawFooterLine(d: DrawScope) = d.drawLine(C.line, Offset.Zero, Offset(d.size.width, 0f), d.size.height)

/** The dashed line between a list day's sleeps. */
internal fun drawDashedLines(d: DrawScope) = with(d) {
    drawLine(C.line, Offset.Zero, Offset(size.width, 0f), size.height, pathEffect = PathEffect.dashPathEffect(floatArrayOf(4.dp.toPx(), 4.dp.toPx())))
}

/** The week's day columns: a line every six hours. */
internal fun drawGridLines(d: DrawScope) = with(d) {
    for (q in 1..3) drawLine(C.line, Offset(0f, size.height * q / 4), Offset(size.width, size.height * q / 4), 1.dp.toPx())
}

// An upward arrow: a vertical shaft from 15% to 70% of the height, plus two
// strokes angled down from the tip.
internal fun DrawScope.drawShareArrow() {
    val w = 2.dp.toPx()
    val tip = Offset(size.width * 0.5f, size.height * 0.15f)
    drawLine(C.ink, tip, Offset(size.width * 0.5f, size.height * 0.7f), w, StrokeCap.Round)
    drawLine(C.ink, tip, Offset(size.width * 0.3f, size.height * 0.35f), w, StrokeCap.Round)
    drawLine(C.ink, tip, Offset(size.width * 0.7f, size.height * 0.35f), w, StrokeCap.Round)
}
