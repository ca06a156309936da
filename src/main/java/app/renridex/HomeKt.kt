/*
 * Draws one day as a horizontal bar, with text labels in a row above it and tick labels in a row
 * below. Strip gives every horizontal position as a percent of the width. The label rows turn that
 * percent into dp through BoxWithConstraints, and the Canvas turns it into pixels through px, so
 * all three full-width rows line up. Each Mark kind in strip.marks has its own drawing, painted in
 * list order, so later marks cover earlier ones.
 */
package app.renridex

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.clipRect
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.renridex.home.Mark
import app.renridex.home.Strip
import kotlin.math.max

@Composable
private fun DayStrip(
    strip: Strip,
) {
    Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
        // labels above the bar: the current time and the bedtime
        BoxWithConstraints(Modifier.fillMaxWidth().height(16.dp)) {
            val span = maxWidth
            // Copied into a local so the null check can smart-cast it before the arithmetic. The
            // label's left edge sits at its percent of the width, pulled back 10dp; for example,
            // 50 on a 300dp row puts it at 140dp.
            val nowLabel = strip.nowLabel
            if (nowLabel != null) {
                Text(
                    "now",
                    Modifier.offset(x = span * (nowLabel / 100).toFloat() - 10.dp),
                    style = body(12f, FontWeight.Medium, Color.White),
                )
            }
            // The pair's first value is a percent position and its second is the label text. The
            // right-edge offset is 100 - first - 6 percent, floored at 0. For example, first = 80
            // places it 14% in from the right, and any first of 94 or more leaves it flush with
            // the right edge.
            strip.bed?.let { bed ->
                // measured back from the right edge so the label stays inside the strip
                Text(
                    "☾ ${bed.second}",
                    Modifier
                        .align(Alignment.TopEnd)
                        .offset(x = -(span * (max(0.0, 100.0 - bed.first - 6) / 100).toFloat())),
                    maxLines = 1,
                    style = body(12f, FontWeight.Medium, Color.White),
                )
            }
        }

        // ── the bar itself, positions given in percent of its width ──
        Canvas(
            Modifier
                .fillMaxWidth()
                .height(30.dp)
        ) {
            // Converts a percent to canvas pixels; for example, 25 on a 400px-wide canvas gives
            // 100f.
            fun px(p: Double) = (p / 100 * size.width).toFloat()

            // background rail
            val rail = 8.dp.toPx()
            val h = size.height
            // With no topLeft or size given, the rail fills the whole canvas.
            drawRoundRect(
                Color.White.copy(alpha = 0.12f),
                cornerRadius = CornerRadius(rail, rail),
            )

            val corner = 6.dp.toPx()
            val radius = CornerRadius(corner, corner)

            for (m in strip.marks) {
                when (m.mark) {
                    // SLEEP and LIVE share the same full-height block and differ only in colour.
                    Mark.SLEEP, Mark.LIVE -> {
                        drawRoundRect(
                            color = if (m.mark == Mark.LIVE) C.moon else C.block,
                            topLeft = Offset(px(m.x), 0f),
                            size = Size(px(m.w), h),
                            cornerRadius = radius,
                        )
                    }
                    Mark.WINDOW -> {
                        val xStart = px(m.x)
                        val xEnd = xStart + px(m.w)
                        val gap = 6.dp.toPx()
                        // Each hatch line rises h over a run of h, so starting one bar height left
                        // of the window lets the first line cover the window's bottom-left corner.
                        // The clipRect trims whatever falls outside.
                        var x = xStart - h

                        // diagonal hatching, clipped to the window
                        clipRect(xStart, 0f, xEnd, h) {
                            while (x < xEnd) {
                                drawLine(
                                    Color.White.copy(alpha = 0.45f),
                                    start = Offset(x, h),
                                    end = Offset(x + h, 0f),
                                    strokeWidth = 2.dp.toPx() / 1.41f,
                                )
                                // gap is the horizontal step between line starts; with h = 30 and
                                // gap = 18, lines start at xStart - 30, -12, +6, and so on, until
                                // they reach xEnd.
                                x += gap
                            }
                        }
                    }
                    Mark.PLAN -> {
                        // Inset by 1dp on each side because the 2dp stroke is centred on the
                        // outline; the outer edge of the dash then lands on the mark's own span.
                        drawRoundRect(
                            color = Color.White.copy(alpha = 0.75f),
                            topLeft = Offset(
                                x = 1.dp.toPx() + px(m.x),
                                y = 1.dp.toPx(),
                            ),
                            size = Size(
                                px(m.w) - 2.dp.toPx(),
                                h - 2.dp.toPx(),
                            ),
                            cornerRadius = radius,
                            style = Stroke(
                                width = 2.dp.toPx(),
                                pathEffect = PathEffect.dashPathEffect(floatArrayOf(4.dp.toPx(), 3.dp.toPx())),
                            ),
                        )
                    }
                    Mark.NOW -> {
                        // A 3dp pill shifted 1dp left so it sits roughly centred on the position,
                        // reaching 4dp above and below the bar. Only m.x is used.
                        drawRoundRect(
                            color = C.peach,
                            topLeft = Offset(
                                x = px(m.x) - 1.dp.toPx(),
                                y = -4.dp.toPx(),
                            ),
                            size = Size(3.dp.toPx(), 8.dp.toPx() + h),
                            cornerRadius = CornerRadius(2.dp.toPx(), 2.dp.toPx()),
                        )
                    }
                    // A dashed vertical line that overhangs the bar by 3dp at the top and bottom;
                    // m.w is not read.
                    Mark.WAKE_BY -> drawLine(
                        color = C.moon,
                        start = Offset(px(m.x), -3.dp.toPx()),
                        end = Offset(px(m.x), 3.dp.toPx() + h),
                        strokeWidth = 2.dp.toPx(),
                        pathEffect = PathEffect.dashPathEffect(floatArrayOf(4.dp.toPx(), 3.dp.toPx())),
                    )
                    Mark.BED -> {
                        drawRect(
                            Color.White,
                            topLeft = Offset(x = px(m.x), y = 0f),
                            size = Size(width = 2.dp.toPx(), height = h),
                        )
                    }
                    // Same 2dp tick as BED, drawn at half opacity.
                    Mark.BED_ALT -> {
                        drawRect(
                            Color.White.copy(alpha = 0.5f),
                            topLeft = Offset(x = px(m.x), y = 0f),
                            size = Size(width = 2.dp.toPx(), height = h),
                        )
                    }
                    Mark.QUIET -> {
                        val xStart = px(m.x)
                        val xEnd = xStart + px(m.w)
                        // Uses a wider gap and a thicker stroke than WINDOW, so the two hatchings
                        // are told apart by density as well as colour.
                        val gap = 12.dp.toPx()
                        var x = xStart - h

                        // tinted band with diagonal hatching, clipped to the span
                        clipRect(xStart, 0f, xEnd, h) {
                            // The tint is drawn before the lines so the hatching sits on top of
                            // it.
                            drawRect(
                                color = C.mint.copy(alpha = 0.2f),
                                topLeft = Offset(x = xStart, y = 0f),
                                size = Size(width = xEnd - xStart, height = h),
                            )
                            while (x < xEnd) {
                                drawLine(
                                    C.mint.copy(alpha = 0.45f),
                                    start = Offset(x, h),
                                    end = Offset(x + h, 0f),
                                    strokeWidth = 6.dp.toPx() / 1.41f,
                                )
                                x += gap
                            }
                        }
                    }
                    Mark.FEED -> {
                        // Centred on the bar's bottom edge. The 4dp mint dot drawn over the 6dp
                        // deep circle leaves a 2dp ring.
                        val center = Offset(px(m.x), h)
                        drawCircle(C.deep, 6.dp.toPx(), center)
                        drawCircle(C.mint, 4.dp.toPx(), center)
                    }
                }
            }
        }

        // tick labels below the bar
        BoxWithConstraints(Modifier.fillMaxWidth().height(15.dp)) {
            val span = maxWidth
            // Each tick pairs a percent position with its text. The text's left edge starts at the
            // position and is not pulled back the way the "now" label is.
            for (tick in strip.ticks) {
                Text(
                    tick.second,
                    Modifier.offset(x = span * (tick.first / 100).toFloat()),
                    maxLines = 1,
                    style = body(11.5f, FontWeight.Normal, C.soft),
                )
            }
        }
    }
}
