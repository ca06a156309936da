/*
 * Draws one day as a vertical timeline whose height is 1440 minutes times px, so px is dp per
 * minute. It draws the hour grid first, then the gap pills, then the sleep blocks. Because later
 * children of a Box draw on top, blocks cover any gap they overlap. Gaps and blocks bring their
 * own top and h in dp, and this code only places and styles them. Tapping a block passes its Entry
 * to onSleep, and zone is only passed through to spanText.
 */
package app.renridex

import app.renridex.core.Report
import app.renridex.core.Sleep
import app.renridex.core.msOf
import kotlinx.datetime.TimeZone
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.material3.Text

/**
 * Holds the scale, the precomputed gaps and blocks, the tap callback and zone. The composable
 * invoke reads all of them on every call.
 */
private class DayViewContent(
    private val px: Float,
    private val gaps: List<Gap>,
    private val blks: List<SleepBlock>,
    private val onSleep: (Sleep) -> Unit,
    private val zone: TimeZone,
) {
    @Composable
    operator fun invoke() {
            // The 34dp start padding makes a gutter that the hour labels reach back into with an
            // offset of -34dp. With px = 1.5 the box is 2160dp tall.
            Box(
                Modifier
                    .padding(start = 34.dp)
                    .fillMaxWidth()
                    .height((1440 * px).dp)
            ) {
                // hour grid + labels
                for (h in 0..24) {
                    // With px = 1.5, hour 6 sits at 540dp, and h = 24 lands exactly on the bottom
                    // edge.
                    val y = h * 60 * px
                    // Each grid line is a 1dp strip placed at y, and the line is drawn along the
                    // strip's top edge.
                    Box(
                        Modifier
                            .offset(y = y.dp)
                            .fillMaxWidth()
                            .height(1.dp)
                            .drawBehind { drawHourLine(h) }
                    )
                    // Labels appear at hours 0, 3, 6 and so on up to 24, which makes nine labels.
                    if (h % 3 == 0) {
                        // Shifting the label up 8dp puts the text across its line instead of below
                        // it. The 28dp right-aligned width leaves 6dp before the grid starts.
                        Text(
                            hourLabel(h),
                            Modifier.offset(x = (-34).dp, y = (y - 8).dp).width(28.dp),
                            textAlign = TextAlign.End,
                            style = body(11f, color = C.mut),
                        )
                    }
                }
                // gap labels
                for (g in gaps) {
                    // The box covers the gap's span, so the pill is centred vertically within the
                    // gap.
                    Box(
                        Modifier.offset(y = g.top.dp).padding(start = 4.dp)
                            .fillMaxWidth().height(g.h.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        // A gap whose up flag is set takes C.night for its text, and any other gap
                        // takes C.mut.
                        Text(
                            g.label,
                            Modifier
                                .background(C.card, CircleShape)
                                .border(1.dp, C.chipline, CircleShape)
                                .padding(horizontal = 8.dp),
                            style = body(11.5f, color = if (g.night) C.night else C.mut)
                        )
                    }
                }
                // sleep blocks
                for (b in blks) {
                    // Only the exact kind "night" gets night colours, and every other kind is
                    // drawn with the nap colours.
                    val isNight = b.s.kind == "night"
                    val c = if (isNight) C.night else C.nap
                    // The clip comes before clickable and background, so the ripple and the fill
                    // both follow the rounded corners. The trailing padding insets only the
                    // content, which keeps the text 10dp clear of the 4dp bar.
                    Box(
                        Modifier
                            .offset(y = b.top.dp).padding(start = 4.dp)
                            .fillMaxWidth()
                            .height(b.h.dp)
                            .clip(RoundedCornerShape(10.dp))
                            .clickable { onSleep(b.s) }
                            .background(if (isNight) NIGHT_SOFT else NAP_SOFT)
                            .drawBehind { drawBlockBackground(c, b) }
                            .padding(start = 10.dp, top = if (b.h >= 34) 4.dp else 0.dp, end = 10.dp)
                    ) {
                        // When a place is set, WHERE_LABEL supplies its label, or the raw value is
                        // used if it has no entry. A null place gives an empty suffix.
                        val where = b.s.where?.let { " · ${WHERE_LABEL[it] ?: it}" } ?: ""

                        // Blocks at least 34dp tall show two lines, blocks from 14dp to 33dp show
                        // one row, and anything shorter shows only its colour.
                        if (b.h >= 34) {
                            Column() {
                                Row() {
                                    Text(
                                        text = kindName(b.s),
                                        modifier = Modifier.weight(1f),
                                        style = body(13f, FontWeight.SemiBold),
                                    )
                                    // The duration comes from b.mins, not from the block's height.
                                    Text(
                                        text = dur(b.mins),
                                        style = body(13f, FontWeight.SemiBold),
                                    )
                                }
                                // The time span and place share one line and are cut with an
                                // ellipsis when too long.
                                Text(
                                    text = "${b.s.spanText(zone)}$where",
                                    overflow = TextOverflow.Ellipsis,
                                    maxLines = 1,
                                    style = body(12f, color = C.mut)
                                )
                            }
                        } else if (b.h >= 14) {
                            // Short blocks have no top padding, so this row centres within the
                            // full block height.
                            Row(
                                Modifier.fillMaxSize(),
                                horizontalArrangement = Arrangement.spacedBy(8.dp),
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                Text(
                                    text = kindName(b.s),
                                    style = body(12f, FontWeight.SemiBold)
                                )
                                // The weight pushes the duration to the right edge, and the place
                                // suffix is left out here to save room.
                                Text(
                                    text = b.s.spanText(zone),
                                    modifier = Modifier.weight(1f),
                                    maxLines = 1,
                                    style = body(11.5f, color = C.mut)
                                )
                                Text(
                                    text = dur(b.mins),
                                    style = body(12f, FontWeight.SemiBold)
                                )
                            }
                        }
                    }
                }
            }
    }
}

/** Soft fills of the night and nap blocks. */
private val NIGHT_SOFT: Color get() = C.night.copy(alpha = 0.16f)
private val NAP_SOFT: Color get() = C.nap.copy(alpha = 0.16f)

/**
 * One day's timeline: a block for each sleep that touches the day, cut at midnight, with the
 * awake time between two blocks as a gap pill; the empty note when nothing was logged.
 */
@Composable
internal fun DayView(report: Report, now: Long, zone: TimeZone, onSleep: (Sleep) -> Unit) {
    // dp per minute: the day is 1728dp tall.
    val px = 1.2f
    val start = startOf(report.from, zone)
    val end = startOf(shift(report.from, 1), zone)
    val blks = report.sleeps.sortedBy { msOf(it.start) }.mapNotNull { s ->
        val from = maxOf(msOf(s.start), start)
        val to = minOf(s.endMs(now), end)
        if (to <= from) null
        else SleepBlock(s, (from - start) / 60000f * px, (to - from) / 60000f * px, (s.endMs(now) - msOf(s.start)) / 60000)
    }
    if (blks.isEmpty()) {
        Empty("Nothing logged on this day.")
        return
    }
    // A gap between two night sleeps is a waking in the night.
    val gaps = blks.zipWithNext { a, b ->
        val top = a.top + a.h
        Gap(top, b.top - top, "awake ${dur(((b.top - top) / px).toLong())}", a.s.kind == "night" && b.s.kind == "night")
    }.filter { it.h > 0f }
    DayViewContent(px, gaps, blks, onSleep, zone)()
}

// The block's colour bar along the left edge, and stripes across it while the sleep is open.
@JvmName("drawBlockBackground")
internal fun DrawScope.drawBlockBackground(c: Color, b: SleepBlock) {
    // colour bar along the left edge
    drawRect(c, size = Size(4.dp.toPx(), size.height))
    // The stripes draw over the soft fill because this drawBehind
    // comes after background in the chain.
    if (b.s.end == null) {
        // no end time: diagonal stripes across the block
        val stripe = C.night.copy(alpha = 0.14f)
        // Each stripe rises at 45° from (x, height) to (x + height,
        // 0). Starting at -height makes the first stripe reach the
        // bottom-left corner, and the clip trims whatever spills
        // outside.
        var x = -size.height
        while (x < size.width) {
            drawLine(
                stripe,
                start = Offset(x, size.height),
                end = Offset(size.height + x, 0f),
                strokeWidth = 8.dp.toPx(),
            )
            // A horizontal step of 16dp × 1.41 ≈ 22.6dp puts about
            // 16dp between stripes measured across them, so 8dp
            // stripes alternate with gaps of about 8dp.
            x += 16.dp.toPx() * 1.41f
        }
    }
}

// The grid line of hour [h] along the top edge.
internal fun DrawScope.drawHourLine(h: Int) {
    // full hours every third line are solid, the rest dashed and fainter
    val minor = h % 3 != 0
    // The dash intervals are raw pixels, 6 on and 6 off, so they do
    // not scale with density.
    drawLine(
        color = C.line.copy(alpha = if (minor) 0.6f else 1f),
        start = Offset.Zero,
        end = Offset(size.width, 0f),
        strokeWidth = 1.dp.toPx(),
        pathEffect = if (minor) PathEffect.dashPathEffect(floatArrayOf(6f, 6f)) else null,
    )
}
