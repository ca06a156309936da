/*
 * Shows sleep reports for one set of data, letting the user switch between day, week, list and
 * trends views and step the shown dates. The current tab, range and selected date drive a single
 * report built by buildReport, which every body view reads. A chosen share period swaps the whole
 * screen for SummaryScreen until it is closed. A dismissable message string, set by the week and
 * trends views, floats over the content, and the back gesture clears it before closing the screen.
 */
package app.renridex

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import app.renridex.core.NapsData
import app.renridex.core.Sleep
import app.renridex.core.buildReport
import app.renridex.core.local
import java.time.temporal.ChronoUnit
import kotlin.math.min
import p3.F_2

// Reports screen: the header, the period tabs, the day, week, list and trends
// bodies, and the summary, share and message areas that sit around them.
@Composable
fun ReportsScreen(
    data: NapsData,
    zone: F_2,
    now: Long,
    startTab: String = "trends",
    startRange: String = "7",
    onItemClick: (Sleep) -> Unit = {},
    onClose: () -> Unit,
) {
    // Today's date string is the anchor for the trends report, the reset target when the tab
    // changes, and the upper bound checked before stepping forward.
    val today = local(now, zone).a().toString()
    // Tab, range and selected date use rememberSaveable, so they survive recreation; the share
    // sheet, summary and message states below use plain remember and reset instead.
    var tab by rememberSaveable { mutableStateOf(startTab) }
    var range by rememberSaveable { mutableStateOf(startRange) }
    var selDate by rememberSaveable { mutableStateOf(today) }
    var dayOfDetail by remember { mutableStateOf<String?>(null) }
    var showShare by remember { mutableStateOf(false) }
    var summaryDays by remember { mutableStateOf<Int?>(null) }
    // The report is rebuilt at most once per minute of the clock
    val minute = now / 60000L
    // Every state the report depends on is a key, so changing the tab, range or date, or crossing
    // a minute boundary, rebuilds it on the next recomposition.
    val report = remember(data, tab, range, selDate, minute) {
        // End is the last millisecond of the current minute, e.g. now = 125000 gives minute 2 and
        // end 179999, so the value stays fixed within the minute the report is cached for.
        val end = minute * 60000L + 59999L
        when (tab) {
            "day" -> buildReport(data.sleeps, 1, selDate, end, zone, data.feeds)
            "trends" -> {
                // Number of days for the trends report: the range string parsed as an integer, or,
                // for "all", the days from the earliest sleep to today.
                val n = when (range) {
                    "all" -> {
                        // The earliest sleep start, turned into a local date string; it stays null
                        // when there are no sleeps.
                        val first = data.sleeps.minOfOrNull { it.start }?.let { local(it, zone).a().toString() }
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
    BackHandler { if (dayOfDetail != null) dayOfDetail = null else onClose() }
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
                    Canvas(Modifier.size(18.dp)) {
                        val w = 2.dp.toPx()
                        val mid = Offset(size.width * 0.35f, size.height * 0.5f)
                        drawLine(C.ink, Offset(size.width * 0.65f, size.height * 0.2f), mid, w, StrokeCap.Round)
                        drawLine(C.ink, mid, Offset(size.width * 0.65f, size.height * 0.8f), w, StrokeCap.Round)
                    }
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
                        .clickable { showShare = true }
                        .semantics { contentDescription = "Share" },
                    Alignment.Center
                ) {
                    // An upward arrow: a vertical shaft from 15% to 70% of the height, plus two
                    // strokes angled down from the tip.
                    Canvas(Modifier.size(20.dp)) {
                        val w = 2.dp.toPx()
                        val tip = Offset(size.width * 0.5f, size.height * 0.15f)
                        drawLine(C.ink, tip, Offset(size.width * 0.5f, size.height * 0.7f), w, StrokeCap.Round)
                        drawLine(C.ink, tip, Offset(size.width * 0.3f, size.height * 0.35f), w, StrokeCap.Round)
                        drawLine(C.ink, tip, Offset(size.width * 0.7f, size.height * 0.35f), w, StrokeCap.Round)
                    }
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
                                dayOfDetail = null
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
                                    range = r
                                    dayOfDetail = null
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
                        dayOfDetail = null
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
                        dayOfDetail = null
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
                    { dayOfDetail = it },
                )

                "list" -> ListView(report, now, zone, onItemClick) {
                    // Choosing a date in the list also jumps to the day tab on that date.
                    selDate = it
                    tab = "day"
                }

                "day" -> DayView(report, now, zone, onItemClick)
                else -> TrendsView(report, now, zone, baby) { dayOfDetail = it }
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
                { showShare = false },
            )
        }

        // Message strip at the bottom, dismissed by a tap
        dayOfDetail?.let { msg ->
            Box(
                Modifier.align(Alignment.BottomCenter)
                    .padding(start = 16.dp, end = 16.dp, bottom = bottom + 16.dp)
                    .background(C.raise, RoundedCornerShape(12.dp))
                    .clickable { dayOfDetail = null }
                    .padding(horizontal = 14.dp, vertical = 10.dp)
            ) {
                // The line height is set explicitly so longer messages wrap evenly inside the
                // strip.
                Text(msg, style = body(13.5f, color = C.ink).copy(lineHeight = 19.sp))
            }
        }
    }
}
