/*
 * Draws the shared chev glyph in the given colour, as the stage strip's chevron.
 */
package app.renridex

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope

/** Icon drawing for the stage strip's chevron: the shared [chev] glyph. */
internal object StageStripChevron : (DrawScope, Color) -> Unit {
    override fun invoke(scope: DrawScope, color: Color) = scope.chev(color)
}
