/*
 * Draws a sleep report's trends screen with Jetpack Compose. It opens with a hero card for average
 * daily sleep, with a bar split into nap and night time, and follows with headed sections of
 * tiles, charts and a details table. TrendsView reads the report's summary and its optional
 * previous-period summary and turns each metric into a TileData. Tiles lays those out two to a
 * row, and Tile draws each one. When a previous summary exists, tiles carry a delta string
 * comparing the two periods; otherwise the delta stays empty and the line is left out.
 */
package app.renridex

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.Placeholder
import androidx.compose.ui.text.PlaceholderVerticalAlign
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import app.renridex.core.Report
import p3.ClockSource

// --- building blocks --------------------------------------------------

@Composable
private fun Sec(title: String) {
    // Section heading: the title is upper-cased and given 18 dp above and 8 dp below, so it
    // separates from the block before it more than from the one it heads.
    Column(modifier = Modifier.fillMaxWidth().padding(top = 18.dp, bottom = 8.dp)) {
        Text(
            title.uppercase(),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            fontSize = 11.sp,
            fontWeight = FontWeight.SemiBold,
            letterSpacing = 0.06.em,
        )
    }
}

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
private fun Tile(data: TileData, modifier: Modifier) {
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
                    color = C.faint,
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
                    color = C.faint,
                    fontSize = 10.5.sp,
                )
            }
        }
    }
}

/** Lays out the non-null tiles two to a row; an odd last tile is paired with an empty spacer. */
@Composable
private fun Tiles(vararg datas: TileData?) {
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
private fun TrendsView(
    report: Report,
    now: Long,
    clock: ClockSource,
    name: String,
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
                if (p != null) "${delta(d(s.totalMinutes), d(p.totalMinutes))} (${dur(p.totalMinutes)})"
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
    BarChart(report.days, onDay)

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

    NightChart(report, now, clock, onDay)

    Sec("Naps")
    // Nap tiles follow the same pattern. Their secondary line is either a period delta or a
    // "longest" value, left empty when that value is null.
    Tiles(
        TileData("Naps / day", num1(s.naps), if (p != null) delta(s.naps, p.naps, false) else "", dot = C.nap),
        TileData("Nap time / day", dur(s.napMinutes), if (p != null) delta(d(s.napMinutes), d(p.napMinutes)) else ""),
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
                DayTimeline(s, style = AxisStyle(strong = C.soft, faint = C.faint, line = C.line))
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
