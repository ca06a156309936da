/*
 * Exposes bars as a drawing function object and forwards the scope and colour unchanged.
 */
package app.renridex

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope

object TopSkyBarsIcon : (DrawScope, Color) -> Unit {
    override fun invoke(scope: DrawScope, color: Color) = scope.bars(color)
}
