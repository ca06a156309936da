/*
 * Draws the dock's feeding chip: a mint bottle glyph, a bold "Fed" label and the feed's subtitle.
 * The glyph path is scaled from a 24-unit grid onto a 16dp canvas.
 */
package app.renridex

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.vector.PathParser
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

// A bottle on a 24x24 grid: teat, collar and body with two level marks.
private val BOTTLE = PathParser().parsePathString("M10 2h4v3h-4zM8 5h8v3H8zM8 8h8v12a2 2 0 0 1-2 2h-4a2 2 0 0 1-2-2zM8 12h3M8 16h3").toPath()

@Composable
fun DockFeedChip(feed: DockFeed) {
    Canvas(Modifier.size(16.dp)) { drawBottle(this) }
    Text("Fed", maxLines = 1, style = body(14f, FontWeight.SemiBold))
    // Shows feed.sub on a single line in the smaller soft style, and cuts it with an ellipsis when
    // it is too long.
    Text(feed.sub, overflow = TextOverflow.Ellipsis, maxLines = 1, style = body(13f, FontWeight.Medium, C.soft))
}

/** The feeding glyph: [BOTTLE] in mint, 2px stroke with round caps and joins. */
internal fun drawBottle(d: DrawScope) {
    val sx = d.size.width / 24f; val sy = d.size.height / 24f
    d.drawContext.canvas.save()
    try {
        // The stroke width of 2 is given in grid units, so it scales with the canvas, to about
        // 1.33dp at 16dp.
        d.drawContext.transform.scale(sx, sy, Offset.Zero)
        d.drawPath(BOTTLE, C.mint, style = Stroke(2f, cap = StrokeCap.Round, join = StrokeJoin.Round))
    } finally { d.drawContext.canvas.restore() }
}
