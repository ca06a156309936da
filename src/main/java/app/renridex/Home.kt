/*
 * Supplies the home screen's drawing helpers, kid colours, comfort note and sky styling. The two
 * icon functions draw lines and rings at fixed coordinates in a DrawScope. kindWord picks the
 * parent whose id equals s1, collects everyone else, and packs the sleeps, status, baby name and
 * age into a ComfortCtx for comfort. Age in weeks is the time from the start of the birth day in
 * zone to l1, divided by a week of milliseconds, so fourteen days gives 2.0. The other parent is
 * passed only when a parent matched and exactly one other remains.
 */
package app.renridex

import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics

import app.renridex.core.Comfort
import app.renridex.core.ComfortBaby
import app.renridex.core.ComfortCtx
import app.renridex.core.comfort
import app.renridex.core.NapsData
import app.renridex.core.Status
import app.renridex.home.Sky
import app.renridex.home.who

import kotlinx.datetime.LocalDate
import kotlinx.datetime.TimeZone
import kotlinx.datetime.atStartOfDayIn

/**
 * Each pair is an x position and the y where that bar stops, and every bar rises from y 20; the
 * second bar runs from (10,20) up to (10,5).
 */
private fun DrawScope.bars(color: Color) {
    listOf(5f to 12f, 10f to 5f, 15f to 11f, 20f to 15f).forEach { (x, top) -> drawLine(color, Offset(x, 20f), Offset(x, top), strokeWidth = 2.2f) }
}

/**
 * Each row is a line broken by a gap for a ring of radius 2.6. The top row's ring sits at x 16,
 * filling roughly 13.4 to 18.6 between its two segments, and the bottom row's ring sits at x 8.
 */
private fun DrawScope.gear(color: Color) {
    drawLine(color, Offset(4f, 7f), Offset(13f, 7f), 2f)
    drawLine(color, Offset(19f, 7f), Offset(20f, 7f), 2f)
    drawLine(color, Offset(4f, 17f), Offset(5f, 17f), 2f)
    drawLine(color, Offset(11f, 17f), Offset(20f, 17f), 2f)
    drawCircle(color, 2.6f, Offset(16f, 7f), style = Stroke(width = 2f))
    drawCircle(color, 2.6f, Offset(8f, 17f), style = Stroke(width = 2f))
}

private fun Modifier.describedAs(text: String): Modifier =
    semantics { contentDescription = text }

/**
 * Only indices 1 to 3 get their own colour; 0, negatives and anything above 3 fall back to c.moon.
 */
fun kidColor(i1: Int): Color = when (i1) { 1 -> c.night; 2 -> c.mint; 3 -> c.peach; else -> c.moon }

/** Builds the comfort note; the baby's age in weeks is null when the birth date can't be read. */
fun kindWord(data: NapsData, st: Status, l1: Long, zone: TimeZone, s1: String?, s2: String?): Comfort { val parent = data.settings.parents.firstOrNull { it.id == s1 }; val others = data.settings.parents.filter { it.id != parent?.id }; return comfort(ComfortCtx(data.sleeps, st.state, st.since, st.paused != null, s2, st.guidance != null && st.guidance!!.next == null, l1, parent, others.singleOrNull().takeIf { parent != null }, data.settings.parents, who(data, s1).let { ComfortBaby(it.name, it.their) }, data.settings.birthDate?.let { runCatching { LocalDate.parse(it).atStartOfDayIn(zone).toEpochMilliseconds() }.getOrNull()?.let { born -> (l1 - born) / (7.0 * 86_400_000.0) } }, zone)) }

private fun skyLook(sky: Sky): SkyLook {
    val colors = when (sky) {
        Sky.DAY -> c.skyDay
        Sky.SETTLING -> c.skySettle
        Sky.NIGHT -> c.skyNight
    }
    // The last value is c.peach for the day sky and c.moon for settling and night.
    return SkyLook(
        Brush.verticalGradient(listOf(colors.top, colors.low)),
        colors.cloud,
        colors.star,
        colors.orb,
        colors.orbInk,
        colors.rays,
        colors.shade,
        if (sky == Sky.DAY) c.peach else c.moon,
    )
}
