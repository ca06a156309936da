/*
 * Draws the dock's place chip as a one-line label followed by a small chevron. The chevron is
 * drawn on a 24-unit grid that is scaled onto a 13dp canvas.
 */
package app.renridex

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/** The place chip: the place, or "Where?" while none is set, and a chevron-down. */
@Composable
fun DockPlaceChip(place: String?) {
    // With no place set, the prompt uses the soft colour, so it reads as a hint rather than a
    // chosen value.
    Text(place ?: "Where?", maxLines = 1, style = body(14f, FontWeight.SemiBold, if (place == null) C.soft else C.ink))
    Canvas(Modifier.padding(start = 0.dp).size(13.dp)) { drawPlaceChevron(this) }
}

/** "M6 9l6 6 6-6" — the drop glyph. */
internal fun drawPlaceChevron(d: DrawScope) {
    // These scale factors map the 24x24 design grid onto the canvas, so at 13dp one grid unit is
    // 13/24 dp.
    val sx = d.size.width / 24f; val sy = d.size.height / 24f
    d.drawContext.canvas.save()
    try {
        d.drawContext.transform.scale(sx, sy, Offset.Zero)
        d.drawLine(C.mut, Offset(6f, 9f), Offset(12f, 15f), 2.2f, StrokeCap.Round)
        d.drawLine(C.mut, Offset(12f, 15f), Offset(18f, 9f), 2.2f, StrokeCap.Round)
    } finally { d.drawContext.canvas.restore() }
}
