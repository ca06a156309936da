/*
 * Supplies the home screen's drawing helpers, kid colours, comfort note and sky styling. The two
 * icon functions draw lines and rings at fixed coordinates in a DrawScope. kindWord picks the
 * parent whose id equals me, collects everyone else, and packs the sleeps, status, baby name and
 * age into a ComfortCtx for comfort. Age in weeks is the time from the start of the birth day in
 * zone to now, divided by a week of milliseconds, so fourteen days gives 2.0. The other parent is
 * passed only when a parent matched and exactly one other remains.
 */
@file:JvmName("HomeKt")
@file:JvmMultifileClass

package app.renridex

import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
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
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin

/**
 * Each pair is an x position and the y where that bar stops, and every bar rises from y 20; the
 * second bar runs from (10,20) up to (10,5).
 */
internal fun DrawScope.bars(color: Color) {
    listOf(5f to 12f, 10f to 5f, 15f to 11f, 20f to 15f).forEach { (x, top) -> drawLine(color, Offset(x, 20f), Offset(x, top), strokeWidth = 2.2f) }
}

/**
 * Each row is a line broken by a gap for a ring of radius 2.6. The top row's ring sits at x 16,
 * filling roughly 13.4 to 18.6 between its two segments, and the bottom row's ring sits at x 8.
 */
internal fun DrawScope.gear(color: Color) {
    drawLine(color, Offset(4f, 7f), Offset(13f, 7f), 2f)
    drawLine(color, Offset(19f, 7f), Offset(20f, 7f), 2f)
    drawLine(color, Offset(4f, 17f), Offset(5f, 17f), 2f)
    drawLine(color, Offset(11f, 17f), Offset(20f, 17f), 2f)
    drawCircle(color, 2.6f, Offset(16f, 7f), style = Stroke(width = 2f))
    drawCircle(color, 2.6f, Offset(8f, 17f), style = Stroke(width = 2f))
}

internal fun Modifier.describedAs(text: String): Modifier =
    semantics { contentDescription = text }

/**
 * Only indices 1 to 3 get their own colour; 0, negatives and anything above 3 fall back to C.moon.
 */
fun kidColor(tone: Int): Color = when (tone) { 1 -> C.night; 2 -> C.mint; 3 -> C.peach; else -> C.moon }

/** Builds the comfort note; the baby's age in weeks is null when the birth date can't be read. */
fun kindWord(data: NapsData, st: Status, now: Long, zone: TimeZone, me: String?, where: String?): Comfort? { val parent = data.settings.parents.firstOrNull { it.id == me }; val others = data.settings.parents.filter { it.id != parent?.id }; return comfort(ComfortCtx(data.sleeps, st.state, st.since, st.paused != null, where, st.guidance != null && st.guidance!!.next == null, now, parent, others.singleOrNull().takeIf { parent != null }, data.settings.parents, who(data, me).let { ComfortBaby(it.name, it.their) }, data.settings.birthDate?.let { runCatching { LocalDate.parse(it).atStartOfDayIn(zone).toEpochMilliseconds() }.getOrNull()?.let { born -> (now - born) / (7.0 * 86_400_000.0) } }, zone)) }

internal fun skyLook(sky: Sky): SkyLook {
    val colors = when (sky) {
        Sky.DAY -> C.skyDay
        Sky.SETTLING -> C.skySettle
        Sky.NIGHT -> C.skyNight
    }
    // The last value is C.peach for the day sky and C.moon for settling and night.
    return SkyLook(
        Brush.verticalGradient(listOf(colors.top, colors.low)),
        colors.cloud,
        colors.star,
        colors.orb,
        colors.orbInk,
        colors.rays,
        colors.shade,
        if (sky == Sky.DAY) C.peach else C.moon,
    )
}

/** The sky orb: its rays and shade at the look's levels, and eyes "open", "half" or closed as [match] says. */
internal fun DrawScope.drawOrb(look: SkyLook, match: String) {
    val r = size.minDimension * 0.32f
    if (look.rays > 0f) for (i in 0 until 8) {
        val a = i * PI / 4
        val dir = Offset(cos(a).toFloat(), sin(a).toFloat())
        drawLine(look.orb.copy(alpha = look.rays), center + dir * (r * 1.25f), center + dir * (r * 1.5f), r * 0.14f, StrokeCap.Round)
    }
    drawCircle(look.orb, r)
    if (look.shade > 0f) drawCircle(Color.Black.copy(alpha = look.shade), r)
    val y = center.y + r * 0.05f
    for (x in listOf(center.x - r * 0.38f, center.x + r * 0.38f)) when (match) {
        "open" -> drawCircle(look.orbInk, r * 0.11f, Offset(x, y))
        "half" -> drawLine(look.orbInk, Offset(x - r * 0.14f, y), Offset(x + r * 0.14f, y), r * 0.1f, StrokeCap.Round)
        else -> drawArc(
            look.orbInk, 20f, 140f, false, Offset(x - r * 0.15f, y - r * 0.15f), Size(r * 0.3f, r * 0.3f),
            style = Stroke(r * 0.09f, cap = StrokeCap.Round),
        )
    }
}
