package app.renridex

import androidx.compose.ui.graphics.Color

/** The app's colours, with the sky colours for day, settle and night. */
class Palette(
    val bg: Color, val deep: Color, val ink: Color, val mut: Color, val soft: Color,
    val line: Color, val card: Color, val chipline: Color, val edge: Color,
    val moon: Color, val moonInk: Color, val peach: Color, val coral: Color, val acc: Color,
    val live: Color, val nap: Color, val night: Color, val dock: Color, val mint: Color,
    val block: Color, val raise: Color, val track: Color,
    val skyDay: SkyColors, val skySettle: SkyColors, val skyNight: SkyColors,
)

/** One sky: its gradient, cloud colour, star level, orb colours, ray level and shade. */
class SkyColors(
    val top: Color, val low: Color, val cloud: Color, val star: Float,
    val orb: Color, val orbInk: Color, val rays: Float, val shade: Float,
)
