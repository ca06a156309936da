/*
 * Builds the shared Compose cards for the home screen: a patterns summary, a developmental stage
 * card with its compact strip, and a seven-day sleep bar chart. Each card is drawn by Panel, which
 * supplies the outer margin, card background and 12dp gaps between children. Small icons are drawn
 * by Icon, which scales a DrawScope so the chev, moon and sun helpers can use fixed coordinates on
 * a 24x24 grid. All data comes in as ready-made view objects, so these functions only decide
 * layout and which branch to show.
 */
package app.renridex

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.scale
import androidx.compose.ui.graphics.vector.PathParser
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import app.renridex.home.PatternsView
import app.renridex.home.StageView
import app.renridex.home.WeekDay
import app.renridex.home.hoursLabel
import app.renridex.home.upcomingWhen

// Crescent outline on a 24x24 grid
private val MOON = PathParser().parsePathString("M20 14.5A8 8 0 0 1 9.5 4a8 8 0 1 0 10.5 10.5z").toPath()

/**
 * Uppercases the label. The label takes weight 1f, so any trailing content is pushed to the right
 * edge of the row.
 */
@Composable
internal fun Cap(label: String, trailing: (@Composable () -> Unit)? = null) = Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
    Text(label.uppercase(), Modifier.weight(1f), style = body(12f, FontWeight.SemiBold, C.moon, 0.06.em))
    trailing?.invoke()
}

// Draws on a 24x24 grid scaled to the canvas size
@Composable
internal fun Icon(sizeDp: Int, tint: Color = C.mut, draw: DrawScope.(Color) -> Unit) {
    // Scaling about Offset.Zero maps grid units straight onto the canvas, and stroke widths scale
    // with them. For example, an 18dp icon at density 2 is 36px wide, so sx is 1.5 and a 2-unit
    // stroke draws 3px wide.
    Canvas(Modifier.size(sizeDp.dp)) { drawIcon(tint, draw) }
}

@JvmName("drawIcon")
internal fun DrawScope.drawIcon(tint: Color, draw: DrawScope.(Color) -> Unit) {
    val sx = size.width / 24f
    val sy = size.height / 24f
    scale(sx, sy, Offset.Zero) { draw(tint) }
}

/**
 * Emits the divider and the row as two siblings, so it must be called inside a vertical container,
 * as PatternsPanel's Panel is. The divider sits above every row, including the first.
 */
@Composable
internal fun PRow(k: String, v: String?, tag: Pair<Boolean, String>?, onClick: () -> Unit) {
    // One-pixel-high divider line drawn before the row content.
    Box(Modifier.fillMaxWidth().height(1.dp).background(C.line))
    // The click modifier comes before the vertical padding, so the padded area is part of the tap
    // target. The minimum height keeps short rows at 46dp.
    Row(
        Modifier.fillMaxWidth().heightIn(min = 46.dp).clickable(onClick = onClick).padding(vertical = 6.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(buildAnnotatedString {
            withStyle(SpanStyle(fontWeight = FontWeight.Medium)) { append(k) }
            // A null v shows only the bold key. Otherwise the value follows after one space in the
            // muted colour.
            v?.let { withStyle(SpanStyle(color = C.mut)) { append(" $it") } }
        }, Modifier.weight(1f), style = body(15f))
        // The Boolean picks between the two tint colours. The pill background uses that tint at
        // 12% alpha, and the 999dp corner radius rounds the ends fully at any height.
        tag?.let { (ok, lbl) ->
            val c = if (ok) C.mint else C.peach
            Text(lbl, Modifier
                .background(c.copy(alpha = .12f), RoundedCornerShape(999.dp)).padding(horizontal = 9.dp, vertical = 3.dp),
                style = body(12f, FontWeight.SemiBold, c))
        }
        Icon(18, draw = PRowChevron)
    }
}

@Composable
internal fun Panel(content: @Composable () -> Unit) {
    // Padding before the background leaves a margin outside the card. The 16dp padding after the
    // background insets the content inside it.
    Column(Modifier.padding(start = 14.dp, top = 18.dp, end = 14.dp).fillMaxWidth()
        .background(C.card, RoundedCornerShape(20.dp)).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)) { content() }
}

@Composable
fun PatternsPanel(v: PatternsView, onOpen: (String) -> Unit) = Panel { PatternsPanelContent(v, onOpen) }

@Composable
fun StagePanel(v: StageView) = Panel {
    Cap("This stage · ${v.age}")
    Text(v.title, style = num(24f, letterSpacing = -0.01f))
    Text(v.body, style = body(14.5f, color = C.mut).copy(lineHeight = 20.sp))
    // A null wakeBars hides the whole wake-up block. A null wakeBig shows an empty string instead.
    v.wakeBars?.let { bars ->
        Column(Modifier.fillMaxWidth().background(C.deep, RoundedCornerShape(14.dp)).padding(12.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.Bottom) {
                Text("Night wake-ups, last 14 nights", Modifier.weight(1f), style = body(12.5f, FontWeight.Medium, C.mut))
                Text(v.wakeBig ?: "", style = num(20f, C.moon))
            }
            Row(Modifier.fillMaxWidth().height(52.dp), horizontalArrangement = Arrangement.spacedBy(5.dp),
                verticalAlignment = Alignment.Bottom) {
                // Each pair holds a height fraction of the 52dp row and a hit flag. A negative
                // height marks a slot with no data, drawn as an 8% stub in the line colour. For
                // example, h of 0.5 fills 26dp, in the accent colour only when hit is 1.
                bars.forEach { (h, hit) ->
                    val c = if (h < 0) C.line else if (hit == 1) C.acc else C.chipline
                    Box(Modifier.weight(1f).fillMaxHeight((if (h < 0) .08f else h.toFloat())).background(c, RoundedCornerShape(4.dp)))
                }
            }
            if (v.wakeNote.isNotEmpty()) Text(v.wakeNote, style = body(13.5f, color = C.mut).copy(lineHeight = 19.sp))
        }
    }
    Text(buildAnnotatedString {
        withStyle(SpanStyle(color = C.ink, fontWeight = FontWeight.Medium)) { append("What helps: ") }
        append(v.tips)
    }, style = body(14.5f, color = C.mut).copy(lineHeight = 20.sp))
    if (v.upcoming.isNotEmpty()) {
        Text("COMING UP", style = body(12.5f, FontWeight.SemiBold, C.mut, 0.06.em))
        v.upcoming.forEach { up ->
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                Box(Modifier.size(36.dp).background(C.raise, RoundedCornerShape(12.dp)), contentAlignment = Alignment.Center) {
                    // The kind "leap" selects both the moon icon and the moon tint. Every other
                    // kind gets the sun icon in the accent colour.
                    Icon(18, if (up.kind == "leap") C.moon else C.acc) { if (up.kind == "leap") moon(it) else sun(it) }
                }
                Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(up.title, style = body(15f, FontWeight.SemiBold))
                        // The badge appears only when evidence is exactly "weak". It is limited to
                        // one line so it stays a single pill beside the title.
                        if (up.evidence == "weak") Text("Weak evidence",
                            modifier = Modifier.padding(start = 8.dp).background(C.moon, RoundedCornerShape(999.dp))
                                .padding(horizontal = 8.dp, vertical = 1.dp),
                            maxLines = 1,
                            style = body(11.5f, FontWeight.SemiBold, C.moonInk))
                    }
                    Text(upcomingWhen(up), style = body(13f, FontWeight.Medium, C.moon))
                    Text(up.body, style = body(13.5f, color = C.mut).copy(lineHeight = 19.sp))
                }
            }
        }
    }
}

@Composable
fun StageStrip(v: StageView, onTap: () -> Unit = {}) = Row(
    Modifier.padding(start = 14.dp, top = 4.dp, end = 14.dp).fillMaxWidth().heightIn(min = 48.dp)
        .background(C.card, RoundedCornerShape(14.dp)).clip(RoundedCornerShape(14.dp))
        .clickable(onClick = onTap)
        .padding(start = 14.dp, top = 10.dp, end = 12.dp, bottom = 10.dp),
    horizontalArrangement = Arrangement.spacedBy(10.dp),
    verticalAlignment = Alignment.CenterVertically
) {
    Text(v.age.uppercase(), maxLines = 1, style = body(12f, FontWeight.SemiBold, C.moon, 0.06.em))
    Column(Modifier.weight(1f)) {
        // Title and subtitle are each capped at one line with an ellipsis, so the strip stays
        // compact whatever their length.
        Text(v.title, maxLines = 1, overflow = TextOverflow.Ellipsis, style = body(14.5f, FontWeight.SemiBold))
        Text(v.stripSub, maxLines = 1, overflow = TextOverflow.Ellipsis, style = body(12.5f, color = C.mut))
    }
    Icon(16) { chev(it) }
}

@Composable
fun WeekPanel(days: List<WeekDay>, note: String) = Panel {
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Text("Last 7 days", Modifier.weight(1f), style = num(18f, letterSpacing = -0.01f))
        Box(Modifier.size(10.dp).background(C.nap, RoundedCornerShape(3.dp)))
        Text("Nap", Modifier.padding(start = 6.dp), style = body(12.5f, FontWeight.Medium, C.mut))
        Box(Modifier.padding(start = 12.dp).size(10.dp).background(C.night, RoundedCornerShape(3.dp)))
        Text("Night", Modifier.padding(start = 6.dp), style = body(12.5f, FontWeight.Medium, C.mut))
    }
            // The chart scale is the larger of 960 and the biggest daily total, in the same units
            // as total. Small weeks therefore do not stretch to full height. maxOf throws on an
            // empty list, so days must not be empty.
            val mx = maxOf(960L, days.maxOf { it.total }).toFloat()
            Row(Modifier.fillMaxWidth().height(150.dp), horizontalArrangement = Arrangement.spacedBy(4.dp),
                verticalAlignment = Alignment.Bottom) {
                days.forEach { d ->
                    Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(4.dp, Alignment.Bottom),
                        horizontalAlignment = Alignment.CenterHorizontally) {
                        Text(hoursLabel(d.total), maxLines = 1, style = body(12f, FontWeight.Medium))
                        // Bar height scales with total sleep; nap share on top, night below
                        Column(Modifier.width(26.dp).height(maxOf(3f, d.total / mx * 104).dp)
                            .clip(RoundedCornerShape(7.dp)).alpha(if (d.today) 0.55f else 1f)) {
                            // A zero total gives a nap share of 0, so the bar is all night colour.
                            // For example, a nap of 120 out of 600 gives 0.2 on top and 0.8 below.
                            val napShare = if (d.total > 0L) d.nap.toFloat() / d.total else 0f
                            // Compose weights must be positive, so each part is added only when
                            // its share is above zero. This also drops the night part when the nap
                            // share reaches 1.
                            if (napShare > 0f) Box(Modifier.fillMaxWidth().weight(napShare).background(C.nap))
                            if (napShare < 1f) Box(Modifier.fillMaxWidth().weight(1f - napShare).background(C.night))
                        }
                        Text(d.label, maxLines = 1,
                            style = body(12f, if (d.today) FontWeight.SemiBold else FontWeight.Normal, C.mut))
                    }
                }
            }
            Text(note, style = body(14.5f, color = C.mut).copy(lineHeight = 20.sp))
}

internal fun DrawScope.chev(color: Color) {
    // Two round-capped lines meet at (15, 12) to form a right-pointing chevron centred on the
    // grid.
    drawLine(color, Offset(9f, 6f), Offset(15f, 12f), 2.2f, StrokeCap.Round)
    drawLine(color, Offset(15f, 12f), Offset(9f, 18f), 2.2f, StrokeCap.Round)
}

internal fun DrawScope.moon(color: Color) {
    // Drawn as a stroke with round joins, so the two arcs show as an outline rather than a filled
    // shape.
    drawPath(MOON, color, style = Stroke(2f, join = StrokeJoin.Round))
}

internal fun DrawScope.sun(color: Color) {
    // A radius-4 ring at the grid centre.
    drawCircle(color, 4f, Offset(12f, 12f), style = Stroke(2f))
    // Eight short rays at distance 7 to 9 from the centre: four on the axes and four on the
    // diagonals.
    listOf(
        Offset(12f, 3f) to Offset(12f, 5f),
        Offset(12f, 19f) to Offset(12f, 21f),
        Offset(3f, 12f) to Offset(5f, 12f),
        Offset(19f, 12f) to Offset(21f, 12f),
        Offset(5.6f, 5.6f) to Offset(7f, 7f),
        Offset(17f, 17f) to Offset(18.4f, 18.4f),
        Offset(5.6f, 18.4f) to Offset(7f, 17f),
        Offset(17f, 7f) to Offset(18.4f, 5.6f)
    ).forEach { (start, end) -> drawLine(color, start, end, 2f, StrokeCap.Round) }
}

internal fun Modifier.dashedBox(color: Color): Modifier = this.drawBehind {
    val stroke = 1.5.dp.toPx(); val r = 4.dp.toPx()
    drawRoundRect(color, cornerRadius = CornerRadius(r),
        style = Stroke(
            width = stroke,
            pathEffect = PathEffect.dashPathEffect(floatArrayOf(3.dp.toPx(), 2.dp.toPx()))))
}
