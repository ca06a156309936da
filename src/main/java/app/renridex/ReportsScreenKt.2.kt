/*
 * Renders a week's sleep report in Compose as a day-grouped list, a night chart of overnight
 * sleeps and a short note text. Both views read a Report, use nowMs through endMs so that an open
 * sleep is measured up to now, and pass clock to startOf and local to convert between date strings
 * and epoch milliseconds. Tapping a day header or a chart column sends the day's date string to
 * onDayTap. Tapping a list row sends its Sleep to onSleepTap.
 */
package app.renridex

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.renridex.core.Report
import app.renridex.core.Sleep
import app.renridex.core.local
import app.renridex.core.msOf
import p3.F_2
import java.time.LocalDate
import java.time.format.TextStyle
import kotlin.math.max
import kotlin.math.min

@Composable
private fun ListView(
    report: Report,
    nowMs: Long,
    clock: F_2,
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
        val start = startOf(day.date, clock)
        val end = startOf(shift(day.date, 1), clock)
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
            for (s in daySleeps) {
                val startMs = msOf(s.start)
                val at = local(startMs, clock)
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
        i++
    }

    // The message also shows when report.days is empty, because the loop never sets any.
    if (!any) Empty("Nothing logged this week.")
}

// ─── NIGHT CHART ────────────────────────────────────────────────────────────────

@Composable
private fun NightChart(
    report: Report,
    nowMs: Long,
    clock: F_2,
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
            val localTime = local(msOf(sleep.start), clock)
            // A sleep starting before noon belongs to the previous evening's night
            val nightDate = if (localTime.hour < 12) {
                LocalDate.of(localTime.year, localTime.monthNumber, localTime.dayOfMonth).minusDays(1).toString()
            } else {
                LocalDate.of(localTime.year, localTime.monthNumber, localTime.dayOfMonth).toString()
            }
            val list = byDate[nightDate] ?: return@forEach
            // 18:00 on the night's date
            val nightStart = 1080 * 60_000L + startOf(nightDate, clock)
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
private fun Note(
    s: String,
    modifier: Modifier = Modifier
) = Text(
    s,
    modifier = modifier.padding(start = 4.dp, top = 4.dp, end = 4.dp, bottom = 12.dp),
    style = body(13f, color = C.mut).copy(lineHeight = 18.sp)
)
