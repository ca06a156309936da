/*
 * Wraps bars as a (DrawScope, Color) drawing function object and passes both arguments straight
 * through.
 */
package app.renridex

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope

object TogetherBarsIcon : (DrawScope, Color) -> Unit {
    override fun invoke(scope: DrawScope, color: Color) = scope.bars(color)
}
