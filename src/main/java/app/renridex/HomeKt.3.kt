/*
 * Draws the home screen's dock pieces and two small info rows in Compose, and routes dock taps to
 * HomeCallbacks. The canvas helpers keep fixed viewport coordinates (390×22 for the rim, 24×24 for
 * the sound chip) and scale them to whatever size they are given. A shared MutableState<String?>
 * holds the dock mode: null means no step is open. dockSubmit reads that mode and the tapped row,
 * calls a callback, then clears the state or moves it to the "bottle" amount step. DropHint and
 * Facts hold no state and only render what they are passed.
 */
package app.renridex

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.scale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.renridex.core.DropNapTrend
import app.renridex.home.DockButton
import app.renridex.home.Fact
import app.renridex.home.fromUnit

// Bump circles of the dock rim, drawn in a 390×22 viewport.
private val DOCK_BUMPS: List<Triple<Float, Float, Float>> = listOf(
    p(33f, 16f), p(49f, 12f), p(67f, 18f), p(85f, 11f), p(101f, 17f),
    p(119f, 12f), p(137f, 19f), p(155f, 12f), p(173f, 18f), p(191f, 11f),
    p(209f, 17f), p(227f, 12f), p(245f, 18f), p(263f, 12f), p(281f, 17f),
    p(299f, 11f), p(317f, 17f), p(333f, 13f), p(349f, 15f), p(363f, 11f)
)

// Outline stroked by the idle sound chip, in its 24×24 viewport.
private val SPK: Path = Path().apply {
    moveTo(4f, 9.5f)
    lineTo(7.5f, 9.5f)
    lineTo(11.5f, 6f)
    lineTo(11.5f, 18f)
    lineTo(7.5f, 14.5f)
    lineTo(4f, 14.5f)
    close()
}

// Draws the rim bumps scaled from their 390×22 viewport to the canvas size.
private fun DrawScope.drawDockBumps() {
    // Width and height scale separately, so bumps stretch rather than keep their shape; a 780×22
    // canvas gives sx=2 and sy=1, which turns each circle into an ellipse twice as wide as it is
    // tall.
    val sx = size.width / 390f
    val sy = size.height / 22f
    scale(sx, sy, pivot = Offset.Zero) {
        for (b in DOCK_BUMPS) {
            // Each triple is read as x, y, radius, and all three are in viewport units before the
            // scale is applied.
            drawCircle(C.dock, radius = b.third, center = Offset(b.first, b.second))
        }
    }
}

// Paused: two bars; playing: three level lines; idle: speaker outline with two arcs.
private fun DrawScope.drawDockChip(chip: SoundChip, tint: Color) {
    val sx = size.width / 24f
    val sy = size.height / 24f
    scale(sx, sy, pivot = Offset.Zero) {
        // Paused is checked before playing, so a chip with both flags set shows the pause bars.
        when {
            chip.paused -> {
                drawRect(tint, topLeft = Offset(7f, 5f), size = Size(3.5f, 14f))
                drawRect(tint, topLeft = Offset(13.5f, 5f), size = Size(3.5f, 14f))
            }
            chip.playing -> {
                drawLine(tint, Offset(6f, 20f), Offset(6f, 13f), strokeWidth = 2.6f, cap = StrokeCap.Round)
                drawLine(tint, Offset(12f, 20f), Offset(12f, 6f), strokeWidth = 2.6f, cap = StrokeCap.Round)
                drawLine(tint, Offset(18f, 20f), Offset(18f, 10f), strokeWidth = 2.6f, cap = StrokeCap.Round)
            }
            else -> {
                drawPath(SPK, tint, style = Stroke(width = 2f, join = StrokeJoin.Round))
                // Both arcs are centred on y=12, the speaker's vertical middle: the first box
                // (11.5,8)+8 has centre (15.5,12) and the second (10.5,4.5)+15 has centre (18,12).
                // Sweeps of -50→+50 and -55→+55 keep each arc symmetric about the rightward axis.
                drawArc(
                    tint, -50f, 100f, false, topLeft = Offset(11.5f, 8f), size = Size(8f, 8f),
                    style = Stroke(width = 2f, cap = StrokeCap.Round)
                )
                drawArc(
                    tint, -55f, 110f, false, topLeft = Offset(10.5f, 4.5f), size = Size(15f, 15f),
                    style = Stroke(width = 2f, cap = StrokeCap.Round)
                )
            }
        }
    }
}

/**
 * Of these modes, dockSubmit routes only "where" on its own; "side" falls through to the row-based
 * branches.
 */
private fun dockSetWhere(text: MutableState<String?>) { text.value = "where" }

private fun dockSetSide(text: MutableState<String?>) { text.value = "side" }

private fun dockClearText(text: MutableState<String?>) { text.value = null }

// Handles a tap on a dock choice row for the current dock mode.
private fun dockSubmit(type: String?, callbacks: HomeCallbacks, row: Quad, breastSecs: String, textMut: MutableState<String?>) {
    // Branch order matters: "where" mode wins over any row value, and the "bottle" and "other"
    // rows are checked before the mode is. A tap on the "bottle" row only sets the mode to
    // "bottle" and logs nothing; the next tap arrives with type "bottle" and logs its row value as
    // an amount converted by fromUnit.
    when {
        type == "where" -> {
            callbacks.onWhere(row.v); dockClearText(textMut)
        }
        row.v == "bottle" -> textMut.value = "bottle"   // step two: amount
        row.v == "other" -> { dockClearText(textMut); callbacks.onFeedSheet(null, "bottle") }
        type == "bottle" -> { dockClearText(textMut); callbacks.onLogFeed("bottle", null, fromUnit(row.v.toDouble(), breastSecs)) }
        else -> { dockClearText(textMut); callbacks.onLogFeed("breast", row.v, null) }   // side tap logs at once
    }
}

/**
 * Only the button's btn value reaches the callback.
 */
private fun dockButtonPress(callbacks: HomeCallbacks, button: DockButton) {
    callbacks.onButton(button.btn)
}

@Composable
private fun DropHint(trend: DropNapTrend, onClick: () -> Unit) {
    // An Int passed to RoundedCornerShape is a percent of the shorter side, so at the 46dp minimum
    // height the corners are about 6.4dp.
    val shape = RoundedCornerShape(14)
    Row(
        Modifier.fillMaxWidth().heightIn(min = 46.dp)
            .background(C.moon.copy(alpha = 0.1f), shape)
            .border(1.dp, C.moon.copy(alpha = 0.3f), shape)
            .clip(shape)
            .clickable(onClick = onClick)
            .padding(horizontal = 12.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Weight gives this text the width left over after the one-line prompt is measured, so the
        // prompt is never squeezed.
        Text(
            "Napped " + trend.week.napped + " of the last " + trend.week.known + " days",
            Modifier.weight(1f),
            style = body(14f, FontWeight.Medium, Color.White)
        )
        Text(
            "Ready to drop it? \u203a",
            maxLines = 1,
            style = body(14f, FontWeight.SemiBold, C.moon)
        )
    }
}

@Composable
private fun Facts(facts: List<Fact>) {
    // Min intrinsic height lets each divider's fillMaxHeight match the tallest column instead of
    // stretching to the available height.
    Row(Modifier.fillMaxWidth().height(IntrinsicSize.Min)) {
        facts.forEachIndexed { i, f ->
            if (i > 0) {
                Spacer(Modifier.width(12.dp))
                Box(Modifier.width(1.dp).fillMaxHeight().background(Color.White.copy(alpha = 0.2f)))
                Spacer(Modifier.width(12.dp))
            }
            Column(Modifier.weight(1f)) {
                Text(f.k, maxLines = 1, style = body(12f, FontWeight.Medium, C.soft))
                Text(f.v, softWrap = false, maxLines = 1, style = num(19f, Color.White))
                // When s is empty, the third line is skipped, so column heights can differ; the
                // row takes the height of the tallest one.
                if (f.s.isNotEmpty()) {
                    Text(
                        f.s,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = body(12f, FontWeight.Normal, C.soft)
                    )
                }
            }
        }
    }
}
