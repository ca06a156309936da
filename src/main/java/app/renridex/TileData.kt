/*
 * Tile label and value, plus optional subtext, dot colour and round flag.
 */
package app.renridex

import androidx.compose.ui.graphics.Color

private class TileData(
    val label: String,
    val value: String,
    val sub: String = "",
    val dot: Color? = null,
    val round: Boolean = false,
)
