/*
 * Draws the shared chev glyph in the given colour, for the PRow chevron.
 */
package app.renridex

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope

/** Icon drawing for the PRow chevron: the shared [chev] glyph. */
internal object PRowChevron : (DrawScope, Color) -> Unit {
    override fun invoke(scope: DrawScope, color: Color) = scope.chev(color)
}
