/*
 * Bundles one background brush with several colours and float levels into a single private,
 * immutable set of sky appearance values.
 */
package app.renridex

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

internal class SkyLook(
    val brush: Brush,
    val cloud: Color,
    val star: Float,
    val orb: Color,
    val orbInk: Color,
    val rays: Float,
    val shade: Float,
    val eyebrow: Color,
)
