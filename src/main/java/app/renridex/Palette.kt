package app.renridex

import androidx.compose.ui.graphics.Color

/** The app's colours, with the sky colours for day, settle and night. */
internal class Palette(
    val bg: Color, val deep: Color, val ink: Color, val mut: Color, val soft: Color,
    val line: Color, val card: Color, val chipline: Color, val edge: Color,
    val moon: Color, val moonInk: Color, val peach: Color, val coral: Color, val acc: Color,
    val live: Color, val nap: Color, val night: Color, val dock: Color, val mint: Color,
    val block: Color, val raise: Color, val track: Color,
    val skyDay: SkyColors, val skySettle: SkyColors, val skyNight: SkyColors,
)
