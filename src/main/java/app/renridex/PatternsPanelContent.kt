/*
 * Renders the patterns panel from a PatternsView. It shows a title, then a hand-drawn bar chart
 * with one track per day, an optional dashed wake band laid over all tracks, and a baseline. Below
 * the chart come caption rows, or fallback text when there are none, then an optional suggestion
 * box and the navigation rows. Every tap reports a string key through onOpen, and this function
 * itself keeps no state. Caption targets come from captionOpen at the same index as each caption.
 */
package app.renridex

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import app.renridex.home.ChartRow
import app.renridex.home.PatternsView
import app.renridex.home.dur

/** Patterns panel body: the nap chart, its captions, an optional tip
 *  and the rows that open further panels through [onOpen]. */
@Composable
fun PatternsPanelContent(view: PatternsView, onOpen: (String) -> Unit) {
    Cap("Naps and nights")
    Text(view.title, style = num(24f, letterSpacing = -0.01f))

    // the bar chart, drawn by hand: one row per day
    view.rows?.let { rows ->
        Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
            // The Box stacks the day rows and the wake overlay. The overlay's matchParentSize
            // makes it span the height of all rows without changing their measured size. Its 34dp
            // start padding skips the width of the day-label column.
            Box {
                Column(verticalArrangement = Arrangement.spacedBy(7.dp)) {
                    rows.forEach { r ->
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Text(
                                r.day, Modifier.width(34.dp),
                                style = body(12f, FontWeight.Medium, C.mut),
                            )
                            // The weight gives the canvas whatever width the 34dp label leaves.
                            // The track is drawn first with a corner radius of 5dp, half the 10dp
                            // height, so it reads as a pill behind the segments.
                            Canvas(Modifier.weight(1f).height(10.dp)) { drawChartRow(r, this) }
                        }
                    }
                }
                // dashed wake-window band over all rows; start and width are fractions
                view.wake?.let { (s, e) ->
                    Canvas(Modifier.matchParentSize().padding(start = 34.dp)) {
                        // Both values scale the overlay width. For example, s = 0.2 and e = 0.3 on
                        // a 280px overlay give left = 56 and width = 84, so e acts as a width, not
                        // an end point.
                        val left = (size.width * s).toFloat()
                        val w = (size.width * e).toFloat()
                        val dash = 4.dp.toPx()
                        val corner = 6.dp.toPx()
                        // The band starts one dash length (4dp) above the top and is 8dp taller
                        // than the rows, so it overhangs 4dp at both top and bottom. Its width is
                        // never below 2px. It is stroke only, with dashes 4dp on and 3dp off.
                        drawRoundRect(
                            color = Color(0xBFFFAD94),
                            topLeft = Offset(left, -dash),
                            size = Size(maxOf(w, 2f), 8.dp.toPx() + size.height),
                            cornerRadius = CornerRadius(corner, corner),
                            style = Stroke(
                                width = 1.5.dp.toPx(),
                                pathEffect = PathEffect.dashPathEffect(floatArrayOf(dash, 3.dp.toPx())),
                            ),
                        )
                    }
                }
            }
            BoxWithConstraints(
                Modifier
                    .padding(start = 34.dp)
                    .fillMaxWidth()
                    .height(15.dp)
            ) {
                // The rect is a 1dp line along the top of the 15dp canvas, at least 1px. It is
                // offset 34dp so it lines up under the tracks.
                Canvas(Modifier.fillMaxWidth().height(15.dp)) {
                    drawRect(
                        color = C.ink,
                        topLeft = Offset.Zero,
                        size = size.copy(height = maxOf(1f, 1.dp.toPx())),
                    )
                }
            }
        }
    }

    // captions beneath the chart
    if (view.captions.isNotEmpty()) {
        Column {
            // Each caption destructures into kind, label and sub. A null entry in captionOpen for
            // that index makes the row inert and hides the chevron.
            view.captions.forEachIndexed { i, (kind, lab, sub) ->
                val target = view.captionOpen[i]
                // The 44dp minimum height keeps the touch target usable. Because clickable comes
                // before padding, the vertical padding is part of the tappable area.
                Row(
                    Modifier
                        .fillMaxWidth()
                        .heightIn(min = 44.dp)
                        .then(if (target != null) Modifier.clickable { onOpen(target) } else Modifier)
                        .padding(vertical = 7.dp),
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                ) {
                    // legend swatch matching the chart's segment colours
                    Box(
                        Modifier
                            .padding(top = 5.dp)
                            .width(14.dp)
                            .height(10.dp)
                            .then(
                                if (kind == "morning") Modifier.dashedBox(C.peach)
                                else Modifier.background(
                                    if (kind == "short") C.moon else C.acc,
                                    RoundedCornerShape(4.dp),
                                )
                            )
                    )
                    // The label is drawn in medium-weight ink, and sub follows in the muted base
                    // style. No separator is inserted, so any spacing between them comes from the
                    // strings themselves.
                    Text(
                        buildAnnotatedString {
                            withStyle(SpanStyle(color = C.ink, fontWeight = FontWeight.Medium)) {
                                append(lab)
                            }
                            append(sub)
                        },
                        Modifier.weight(1f),
                        style = body(15f, color = C.mut).copy(lineHeight = 21.sp),
                    )
                    if (target != null) {
                        Box(Modifier.padding(top = 2.dp)) {
                            // chevron
                            Icon(18) { tint ->
                                val stroke = 1.5.dp.toPx()
                                // This draws a right-pointing chevron. Both strokes meet at the
                                // tip, which sits at 65% of the width and mid-height, and they
                                // start at 40% of the width at 25% and 75% of the height.
                                val tip = Offset(size.width * 0.65f, size.height * 0.5f)
                                drawLine(tint, Offset(size.width * 0.4f, size.height * 0.25f), tip, stroke)
                                drawLine(tint, tip, Offset(size.width * 0.4f, size.height * 0.75f), stroke)
                            }
                        }
                    }
                }
            }
        }
    } else {
        // This fallback text appears only when there are no captions. Tapping it does nothing.
        Text(
            view.none,
            style = body(14.5f, color = C.mut).copy(lineHeight = 20.sp)
        )
    }

    // an optional suggestion, shown only when the view carries one
    view.tryThis?.let { txt ->
        Column(
            Modifier
                .fillMaxWidth()
                .background(C.deep, RoundedCornerShape(14.dp))
                .padding(horizontal = 14.dp, vertical = 12.dp)
        ) {
            // A small label in the moon colour with wider letter spacing sits above the suggestion
            // text.
            Text(
                "TRY", Modifier.padding(bottom = 2.dp),
                style = body(11.5f, FontWeight.SemiBold, C.moon, 0.06.em)
            )
            Text(txt, style = body(15f).copy(lineHeight = 21.sp))
        }
    }

    // rows that open further panels
    Column {
        // Each extra entry pairs a navigation key with a title. Its row passes no sub or trail and
        // reports the key through onOpen.
        view.extra.forEach { (nav, t) ->
            PRow(
                t,
                null,
                null,
                onClick = { onOpen(nav) }
            )
        }
        // napsDay is converted to Long, formatted by dur and given a " a day" suffix. A null
        // napsDay leaves the subtitle null.
        val perDay = view.napsDay?.let { dur(it.toLong()) + " a day" }
        val fit = view.fit
        // The Naps row is always shown, after any extra rows, and opens "naps". perDay is its value
        // and the fit its tag.
        PRow(
            "Naps",
            perDay,
            fit,
            onClick = { onOpen("naps") }
        )
    }
}

/** One day's track of the patterns chart with its segments. */
internal fun drawChartRow(r: ChartRow, d: DrawScope) = with(d) {
    val track = 5.dp.toPx()
    drawRoundRect(
        color = C.track,
        cornerRadius = CornerRadius(track, track),
    )
    // segment start and width are percentages of the track
    r.segs.forEach { (s, span, nap) ->
        val left = (s / 100 * size.width).toFloat()
        // Segments are at least 3dp wide, so a very short span stays
        // visible. For example, a span of 0.5 on a 300px track is
        // 1.5px, which is raised to 3dp in pixels. Similarly, s of 25
        // on 300px gives left = 75.
        val w = maxOf(3.dp.toPx(), (span / 100 * size.width).toFloat())
        val corner = 4.dp.toPx()
        // Segments are drawn after the track and in list order, so
        // overlapping segments cover earlier ones. The nap flag
        // chooses between the two fill colours.
        drawRoundRect(
            color = if (nap) C.moon else C.acc,
            topLeft = Offset(left, 0f),
            size = Size(w, size.height),
            cornerRadius = CornerRadius(corner, corner),
        )
    }
}
