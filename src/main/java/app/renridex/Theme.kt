/*
 * Provides the app's day and night palettes, a clock test for choosing between them, and the fonts
 * and text-style helpers. Each palette is 22 colours followed by three sky sets, which sky builds
 * from raw ARGB values. C holds the active palette, and body and num read their default colour
 * from C at call time. A style built before C is reassigned keeps the older colour.
 */
package app.renridex

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp

/** Day palette: 22 colours followed by three sky sets. */
val DAY: Palette = Palette(
    Color(0xFF101922),
    Color(0xFF0A1118),
    Color(0xFFEEF2F5),
    Color(0xFF9AA9B8),
    Color(0xFFC9D4DE),
    Color(0xFF243240),
    Color(0xFF17232E),
    Color(0xFF34475A),
    Color(0xFF51667C),
    Color(0xFFFFCB6B),
    Color(0xFF2A1C05),
    Color(0xFFFFAB8E),
    Color(0xFFFF8F7A),
    Color(0xFFA9CDEA),
    Color(0xFF1F3040),
    Color(0xFFE9A93A),
    Color(0xFF7FB2E5),
    Color(0xFF1A2937),
    Color(0xFF8FE0C0),
    Color(0xFFF3F6F8),
    Color(0xFF24384A),
    Color(0xFF1D2C39),
    sky(0xFF2B475C, 0xFF223A4C, 0.0f, 0xFFFFCB6B, 0xFF3B2506, 1.0f, 0.0f),
    sky(0xFF223B4E, 0xFF1B3040, 0.4f, 0xFFFFCB6B, 0xFF3B2506, 0.45f, 0.0f),
    sky(0xFF0A1118, 0xFF0D151D, 1.0f, 0xFFF3E3B3, 0xFF2A2110, 0.0f, 0.13f, true),
)

/** Night palette, in the same order as [DAY]. */
val NIGHT: Palette = Palette(
    Color(0xFF070A0F),
    Color(0xFF04060A),
    Color(0xFFDFE5EA),
    Color(0xFF8593A1),
    Color(0xFFB3BFCA),
    Color(0xFF18212B),
    Color(0xFF0E141C),
    Color(0xFF263241),
    Color(0xFF3B4B5D),
    Color(0xFFF0DEAA),
    Color(0xFF231A05),
    Color(0xFFE89C84),
    Color(0xFFE0806D),
    Color(0xFF9DBBD6),
    Color(0xFF131D28),
    Color(0xFFC9953A),
    Color(0xFF6F9DCC),
    Color(0xFF0D141C),
    Color(0xFF7CC4A8),
    Color(0xFFC3CCD4),
    Color(0xFF1A2632),
    Color(0xFF141D27),
    sky(0xFF131E2A, 0xFF0C141C, 1.0f, 0xFFF0DEAA, 0xFF2A2110, 0.0f, 0.13f),
    sky(0xFF101924, 0xFF0B1219, 1.0f, 0xFFF0DEAA, 0xFF2A2110, 0.45f, 0.13f),
    sky(0xFF0E1620, 0xFF0A1017, 1.0f, 0xFFE6D6A6, 0xFF2A2110, 0.0f, 0.13f, true),
)

/** True when [minute] of the day falls in the window from [bedtimeModeFrom] to [earliestWake], which may wrap past midnight. */
fun isNightLook(bedtimeModeFrom: String, earliestWake: String, minute: Int): Boolean {
    // The time must be "H:MM" or "HH:MM" on a 24-hour clock, so "22:00" becomes 1320.
    val from = minutesOf(bedtimeModeFrom)
    val to = minutesOf(earliestWake)
    // If from is later than to, the window wraps past midnight. For example, with from 1320 and to
    // 390, minute 1400 and minute 100 are inside and minute 600 is outside. Otherwise the window
    // is half-open, so the wake minute itself is outside, and equal from and to give an empty
    // window that is never true.
    return if (from > to) minute >= from || minute < to else minute in from until to
}

private fun minutesOf(hhmm: String): Int {
    // There is no validation: a string without a colon, or with a non-numeric part, throws when it
    // is parsed.
    val parts = hhmm.split(":")
    // For example, "07:45" gives 7 * 60 + 45 = 465, and any part after a second colon is ignored.
    return parts[0].toInt() * 60 + parts[1].toInt()
}

/** The active palette. */
var C: Palette = DAY

/**
 * Each of the four weights maps to its own font resource.
 */
val Figtree: FontFamily = FontFamily(
    Font(R.font.figtree_400, FontWeight.Normal),
    Font(R.font.figtree_600, FontWeight.SemiBold),
    Font(R.font.figtree_700, FontWeight.Bold),
    Font(R.font.figtree_800, FontWeight.ExtraBold),
)

/**
 * Holds a single ExtraBold face, which num always uses.
 */
val Bricolage: FontFamily = FontFamily(
    Font(R.font.bricolage_800, FontWeight.ExtraBold),
)

/**
 * Holds only an ExtraBold face, from a separate resource.
 */
val BricolageBig: FontFamily = FontFamily(
    Font(R.font.bricolage_big, FontWeight.ExtraBold),
)

/** Body text in Figtree; [size] is in sp. */
fun body(
    size: Float,
    weight: FontWeight = FontWeight.Normal,
    color: Color = C.ink,
    letterSpacing: TextUnit = 0.sp,
) = TextStyle(
    fontFamily = Figtree,
    fontSize = size.sp,
    fontWeight = weight,
    color = color,
    letterSpacing = letterSpacing,
)

/** Extra-bold Bricolage for numbers; [size] is in sp, [letterSpacing] in em. */
fun num(
    size: Float,
    color: Color = C.ink,
    letterSpacing: Float = -0.02f,
) = TextStyle(
    fontFamily = Bricolage,
    fontSize = size.sp,
    fontWeight = FontWeight.ExtraBold,
    color = color,
    letterSpacing = letterSpacing.em,
)

/** Lifts each channel 14 % of the way toward white, fully opaque. */
private fun low(c: Color): Color = Color(
    red = c.red * 0.86f + 0.14f,
    green = c.green * 0.86f + 0.14f,
    blue = c.blue * 0.86f + 0.14f,
    alpha = 1f,
)

/** Builds a sky set from raw ARGB values; a starry sky keeps its top colour unlifted. */
private fun sky(
    skyTop: Long, cloud: Long, star: Float, orb: Long,
    orbInk: Long, rays: Float, shade: Float,
    hasStars: Boolean = false,
): SkyColors {
    // The raw top colour fills the first field, and the second field gets the lifted copy unless
    // stars are shown. For example, a channel of 0.2 becomes 0.2 * 0.86 + 0.14 = 0.312 when
    // lifted.
    val top = Color(skyTop)
    return SkyColors(
        top,
        if (hasStars) top else low(top),
        Color(cloud),
        star,
        Color(orb),
        Color(orbInk),
        rays,
        shade,
    )
}
