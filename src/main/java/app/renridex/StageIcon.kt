/*
 * Picks the stage icon for an upcoming entry: the sun glyph when its kind is exactly "leap", and
 * the moon glyph for any other kind.
 */
package app.renridex

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import app.renridex.core.Upcoming

internal class StageIcon(private val upcoming: Upcoming) : (DrawScope, Color) -> Unit {
    override fun invoke(scope: DrawScope, color: Color) {
        if (upcoming.kind == "leap") scope.sun(color) else scope.moon(color)
    }
}
