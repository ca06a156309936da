/*
 * Draws one day as a horizontal bar, with text labels in a row above it and tick labels in a row
 * below. Strip gives every horizontal position as a percent of the width. The label rows turn that
 * percent into dp through BoxWithConstraints, and the Canvas turns it into pixels through px, so
 * all three full-width rows line up. Each Mark kind in strip.marks has its own drawing, painted in
 * list order, so later marks cover earlier ones.
 */
@file:JvmName("HomeKt")
@file:JvmMultifileClass

package app.renridex

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntSize
import app.renridex.core.Insights
import app.renridex.core.Parent
import app.renridex.core.Status
import app.renridex.home.Top
import app.renridex.home.clock
import app.renridex.home.time
import kotlinx.coroutines.CoroutineScope
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.relocation.bringIntoViewRequester
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.clipRect
import androidx.compose.ui.graphics.drawscope.scale
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.renridex.core.Comfort
import app.renridex.core.DropNapTrend
import app.renridex.core.Feed
import app.renridex.core.NapsData
import app.renridex.core.Sleep
import app.renridex.core.buildStatus
import app.renridex.core.computeInsights
import app.renridex.core.localMinutes
import app.renridex.home.BOTTLES
import app.renridex.home.DockButton
import app.renridex.home.FEED_SIDES
import app.renridex.home.Fact
import app.renridex.home.Kid
import app.renridex.home.KidCard
import app.renridex.home.Mark
import app.renridex.home.RowKind
import app.renridex.home.Sky
import app.renridex.home.Strip
import app.renridex.home.TodayRow
import app.renridex.home.WHERE
import app.renridex.home.ageText
import app.renridex.home.cap
import app.renridex.home.days
import app.renridex.home.dockButtons
import app.renridex.home.dropHint
import app.renridex.home.fedSub
import app.renridex.home.fromUnit
import app.renridex.home.kidDoing
import app.renridex.home.kidPill
import app.renridex.home.napHint
import app.renridex.home.nothingYet
import app.renridex.home.num1
import app.renridex.home.patternsView
import app.renridex.home.stageAge
import app.renridex.home.stageView
import app.renridex.home.stripModel
import app.renridex.home.toUnit
import app.renridex.home.todayRows
import app.renridex.home.topModel
import app.renridex.home.weekDays
import app.renridex.home.weekNote
import app.renridex.home.whereLabel
import app.renridex.home.who
import kotlin.math.max
import kotlinx.coroutines.launch
import kotlinx.datetime.TimeZone

@Composable
internal fun DayStrip(
    strip: Strip,
) {
    Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
        // labels above the bar: the current time and the bedtime
        BoxWithConstraints(Modifier.fillMaxWidth().height(16.dp)) {
            val span = maxWidth
            // Copied into a local so the null check can smart-cast it before the arithmetic. The
            // label's left edge sits at its percent of the width, pulled back 10dp; for example,
            // 50 on a 300dp row puts it at 140dp.
            val nowLabel = strip.nowLabel
            if (nowLabel != null) {
                Text(
                    "now",
                    Modifier.offset(x = span * (nowLabel / 100).toFloat() - 10.dp),
                    style = body(12f, FontWeight.Medium, Color.White),
                )
            }
            // The pair's first value is a percent position and its second is the label text. The
            // right-edge offset is 100 - first - 6 percent, floored at 0. For example, first = 80
            // places it 14% in from the right, and any first of 94 or more leaves it flush with
            // the right edge.
            strip.bed?.let { bed ->
                // measured back from the right edge so the label stays inside the strip
                Text(
                    "☾ ${bed.second}",
                    Modifier
                        .align(Alignment.TopEnd)
                        .offset(x = -(span * (max(0.0, 100.0 - bed.first - 6) / 100).toFloat())),
                    maxLines = 1,
                    style = body(12f, FontWeight.Medium, Color.White),
                )
            }
        }

        // ── the bar itself, positions given in percent of its width ──
        Canvas(
            Modifier
                .fillMaxWidth()
                .height(30.dp)
        ) { drawStrip(strip) }

        // tick labels below the bar
        BoxWithConstraints(Modifier.fillMaxWidth().height(15.dp)) {
            val span = maxWidth
            // Each tick pairs a percent position with its text. The text's left edge starts at the
            // position and is not pulled back the way the "now" label is.
            for (tick in strip.ticks) {
                Text(
                    tick.second,
                    Modifier.offset(x = span * (tick.first / 100).toFloat()),
                    maxLines = 1,
                    style = body(11.5f, FontWeight.Normal, C.soft),
                )
            }
        }
    }
}


/** The day strip's bar: each mark of [strip] in list order, positions in percent of the width. */
internal fun DrawScope.drawStrip(strip: Strip) {
    // Converts a percent to canvas pixels; for example, 25 on a 400px-wide canvas gives
    // 100f.
    fun px(p: Double) = (p / 100 * size.width).toFloat()

    // background rail
    val rail = 8.dp.toPx()
    val h = size.height
    // With no topLeft or size given, the rail fills the whole canvas.
    drawRoundRect(
        Color.White.copy(alpha = 0.12f),
        cornerRadius = CornerRadius(rail, rail),
    )

    val corner = 6.dp.toPx()
    val radius = CornerRadius(corner, corner)

    for (m in strip.marks) {
        when (m.mark) {
            // SLEEP and LIVE share the same full-height block and differ only in colour.
            Mark.SLEEP, Mark.LIVE -> {
                drawRoundRect(
                    color = if (m.mark == Mark.LIVE) C.moon else C.block,
                    topLeft = Offset(px(m.x), 0f),
                    size = Size(px(m.w), h),
                    cornerRadius = radius,
                )
            }
            Mark.WINDOW -> {
                val xStart = px(m.x)
                val xEnd = xStart + px(m.w)
                val gap = 6.dp.toPx()
                // Each hatch line rises h over a run of h, so starting one bar height left
                // of the window lets the first line cover the window's bottom-left corner.
                // The clipRect trims whatever falls outside.
                var x = xStart - h

                // diagonal hatching, clipped to the window
                clipRect(xStart, 0f, xEnd, h) {
                    while (x < xEnd) {
                        drawLine(
                            Color.White.copy(alpha = 0.45f),
                            start = Offset(x, h),
                            end = Offset(x + h, 0f),
                            strokeWidth = 2.dp.toPx() / 1.41f,
                        )
                        // gap is the horizontal step between line starts; with h = 30 and
                        // gap = 18, lines start at xStart - 30, -12, +6, and so on, until
                        // they reach xEnd.
                        x += gap
                    }
                }
            }
            Mark.PLAN -> {
                // Inset by 1dp on each side because the 2dp stroke is centred on the
                // outline; the outer edge of the dash then lands on the mark's own span.
                drawRoundRect(
                    color = Color.White.copy(alpha = 0.75f),
                    topLeft = Offset(
                        x = 1.dp.toPx() + px(m.x),
                        y = 1.dp.toPx(),
                    ),
                    size = Size(
                        px(m.w) - 2.dp.toPx(),
                        h - 2.dp.toPx(),
                    ),
                    cornerRadius = radius,
                    style = Stroke(
                        width = 2.dp.toPx(),
                        pathEffect = PathEffect.dashPathEffect(floatArrayOf(4.dp.toPx(), 3.dp.toPx())),
                    ),
                )
            }
            Mark.NOW -> {
                // A 3dp pill shifted 1dp left so it sits roughly centred on the position,
                // reaching 4dp above and below the bar. Only m.x is used.
                drawRoundRect(
                    color = C.peach,
                    topLeft = Offset(
                        x = px(m.x) - 1.dp.toPx(),
                        y = -4.dp.toPx(),
                    ),
                    size = Size(3.dp.toPx(), 8.dp.toPx() + h),
                    cornerRadius = CornerRadius(2.dp.toPx(), 2.dp.toPx()),
                )
            }
            // A dashed vertical line that overhangs the bar by 3dp at the top and bottom;
            // m.w is not read.
            Mark.WAKE_BY -> drawLine(
                color = C.moon,
                start = Offset(px(m.x), -3.dp.toPx()),
                end = Offset(px(m.x), 3.dp.toPx() + h),
                strokeWidth = 2.dp.toPx(),
                pathEffect = PathEffect.dashPathEffect(floatArrayOf(4.dp.toPx(), 3.dp.toPx())),
            )
            Mark.BED -> {
                drawRect(
                    Color.White,
                    topLeft = Offset(x = px(m.x), y = 0f),
                    size = Size(width = 2.dp.toPx(), height = h),
                )
            }
            // Same 2dp tick as BED, drawn at half opacity.
            Mark.BED_ALT -> {
                drawRect(
                    Color.White.copy(alpha = 0.5f),
                    topLeft = Offset(x = px(m.x), y = 0f),
                    size = Size(width = 2.dp.toPx(), height = h),
                )
            }
            Mark.QUIET -> {
                val xStart = px(m.x)
                val xEnd = xStart + px(m.w)
                // Uses a wider gap and a thicker stroke than WINDOW, so the two hatchings
                // are told apart by density as well as colour.
                val gap = 12.dp.toPx()
                var x = xStart - h

                // tinted band with diagonal hatching, clipped to the span
                clipRect(xStart, 0f, xEnd, h) {
                    // The tint is drawn before the lines so the hatching sits on top of
                    // it.
                    drawRect(
                        color = C.mint.copy(alpha = 0.2f),
                        topLeft = Offset(x = xStart, y = 0f),
                        size = Size(width = xEnd - xStart, height = h),
                    )
                    while (x < xEnd) {
                        drawLine(
                            C.mint.copy(alpha = 0.45f),
                            start = Offset(x, h),
                            end = Offset(x + h, 0f),
                            strokeWidth = 6.dp.toPx() / 1.41f,
                        )
                        x += gap
                    }
                }
            }
            Mark.FEED -> {
                // Centred on the bar's bottom edge. The 4dp mint dot drawn over the 6dp
                // deep circle leaves a 2dp ring.
                val center = Offset(px(m.x), h)
                drawCircle(C.deep, 6.dp.toPx(), center)
                drawCircle(C.mint, 4.dp.toPx(), center)
            }
        }
    }
}

/*
 * Draws the home screen's bottom dock. It has a fade strip, then either a row of summary chips or
 * one open picker step, then a row of action buttons. The local `step` state picks between chips
 * and picker. Tapping a chip opens a step, and tapping an option reports it through
 * `HomeCallbacks` and closes the step, except the Bottle tile, which moves on to the bottle step.
 * `DockFeed` supplies the side chip, the prompt suffix, the bottle unit and the option marks,
 * while `SoundChip` drives the Sounds pill.
 */

/**
 * The dock: a where chip, a feed chip while a feed is pending, and the Sounds chip —
 * or, while a step is open, its prompt and option tiles — then the action buttons
 * (primary widest at 1.6×).
 */
@Composable
private fun Dock(
    whereText: String,
    buttons: List<DockButton>,
    selectedWhere: String?,
    callbacks: HomeCallbacks,
    modifier: Modifier,
    feed: DockFeed?,
    chip: SoundChip,
) {
    // The navigation-bar inset is added to the 16dp bottom padding so the action buttons always
    // sit above the system bar, whatever its height.
    val bottomInset = WindowInsets.navigationBars.asPaddingValues().calculateBottomPadding()
    Column(modifier = modifier.fillMaxWidth()) {
        // Fade strip above the dock.
        Canvas(modifier = Modifier.fillMaxWidth().height(22.dp).padding(vertical = 1.dp).clipToBounds()) {
            // The gradient runs from transparent to the dock colour over 22dp, so content behind
            // fades into the dock instead of meeting a hard edge.
            drawRect(Brush.verticalGradient(listOf(Color.Transparent, C.dock)))
        }
        Column(
            modifier = Modifier.fillMaxWidth().background(C.dock)
                .padding(start = 14.dp, top = 6.dp, end = 14.dp, bottom = bottomInset + 16.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            // Open picker step: null when idle, else "where", "bottle" or the side picker.
            val stepState = remember { mutableStateOf<String?>(null) }
            var step by stepState
            // Without a pending feed only the where step can stay open.
            if (feed == null && step != "where") {
                // This assignment runs during composition. If the feed becomes null while the side
                // or bottle step is open, the dock falls back to the chip row on this same pass.
                // An open "where" step survives because it needs no feed data.
                step = null
            }
            // `step` is copied into a local so that one value is used for the prompt, the options
            // and every click lambda in this pass, and so the null check smart-casts it.
            val current = step
            if (current == null) {
                Row(
                    modifier = Modifier.fillMaxWidth().height(40.dp),
                    horizontalArrangement = Arrangement.spacedBy(6.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The id is looked up in the `WHERE` id/label pairs. An id with no match gives
                    // null, and the chip then shows its "Where?" prompt.
                    val whereLabel = WHERE.firstOrNull { it.first == selectedWhere }?.second
                    Chip(onClick = { dockSetWhere(stepState) }) {
                        DockPlaceChip(whereLabel)
                    }
                    if (feed != null) {
                        // Any step value other than "where" and "bottle" shows the side picker, so
                        // "side" reaches the else branches below.
                        Chip(onClick = { dockSetSide(stepState) }) {
                            DockFeedChip(feed)
                        }
                    }
                    // The weighted spacer takes all leftover width, which pushes the Sounds pill
                    // to the far right.
                    Spacer(Modifier.weight(1f))
                    // Sounds affordance.
                    val active = chip.playing || chip.paused
                    Row(
                        modifier = Modifier.height(36.dp)
                            .then(
                                if (active) Modifier.background(Color.Black.copy(alpha = 0.24f), RoundedCornerShape(18.dp))
                                else Modifier.border(1.5.dp, C.chipline, RoundedCornerShape(18.dp))
                            )
                            .clip(RoundedCornerShape(18.dp))
                            .clickable(onClick = callbacks.onSounds)
                            .padding(start = 11.dp, end = 14.dp),
                        horizontalArrangement = Arrangement.spacedBy(7.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // Playing is checked first, so a chip flagged both playing and paused is
                        // tinted as playing.
                        val tint = when {
                            chip.playing -> C.moon
                            chip.paused -> C.soft
                            else -> C.ink
                        }
                        Canvas(modifier = Modifier.size(18.dp)) { drawDockChip(chip, tint) }
                        // The sound's name replaces the "Sounds" label only while a sound is
                        // active.
                        Text(
                            if (active) chip.name else "Sounds",
                            maxLines = 1,
                            style = body(14f, FontWeight.Medium, tint),
                        )
                    }
                }
            } else {
                Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    // With no feed, the unit falls back to "ml". This unit picks the bottle sizes
                    // from `BOTTLES` and is passed to `dockSubmit`.
                    val unit = feed?.unit ?: "ml"
                    // The side prompt gains a " … is next." suffix only when the feed has a next
                    // side; otherwise it is just "Which side?".
                    val prompt = when (current) {
                        "where" -> whereText
                        "bottle" -> "Bottle. How much?"
                        else -> "Which side?" + (feed?.nextSide?.let { " ${cap(it)} is next." } ?: "")
                    }
                    // Controls row: step question + close/cancel.
                    Row(
                        modifier = Modifier.fillMaxWidth().height(36.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Text(prompt, Modifier.weight(1f), style = body(12.5f, FontWeight.Medium, C.soft))
                        Text(
                            if (current == "where") "Close" else "Cancel",
                            Modifier.clickable { dockCloseStep(stepState) }.padding(horizontal = 4.dp, vertical = 8.dp),
                            style = body(13f, FontWeight.Medium, C.soft),
                        )
                    }
                    // Each `DockOption` holds an id, a label, a mark and an "on" flag. Only "where"
                    // options can be on (the current place). Bottle sizes come from
                    // `BOTTLES[unit]`, and the `!!` throws if that unit has no entry. A size is
                    // marked "last time" when `lastMl`, converted to the unit, equals it exactly.
                    // Both the bottle and side lists end with an extra tile ("Other" or "Bottle").
                    val options = when (current) {
                        "where" -> WHERE.map { (id, label) -> DockOption(id, label, "", id == selectedWhere) }
                        "bottle" -> BOTTLES[unit]!!.map { ml ->
                            DockOption(
                                num1(ml),
                                "${num1(ml)} $unit",
                                if (feed?.lastMl != null && toUnit(feed.lastMl, unit) == ml) "last time" else "",
                                false,
                            )
                        } + DockOption("other", "Other", "", false)
                        else -> FEED_SIDES.map { (id, label) ->
                            DockOption(id, label, if (id == feed?.nextSide) "next" else "", false)
                        } + DockOption("bottle", "Bottle", "", false)
                    }
                    // Every tile gets weight 1, so all options share the row equally however many
                    // there are.
                    Row(
                        modifier = Modifier.fillMaxWidth()
                            .background(Color.Black.copy(alpha = 0.22f), RoundedCornerShape(12.dp))
                            .padding(3.dp),
                        horizontalArrangement = Arrangement.spacedBy(2.dp),
                    ) {
                        for (option in options) {
                            Box(
                                modifier = Modifier.weight(1f).height(44.dp)
                                    .then(
                                        when {
                                            // The "on" fill takes precedence over the mint mark
                                            // border, so a selected tile never shows both.
                                            option.on -> Modifier.background(C.moon, RoundedCornerShape(9.dp))
                                            option.mark.isNotEmpty() -> Modifier.border(1.5.dp, C.mint, RoundedCornerShape(9.dp))
                                            else -> Modifier
                                        }
                                    )
                                    .clip(RoundedCornerShape(9.dp))
                                    .clickable { dockSubmit(current, callbacks, option, unit, stepState) },
                                contentAlignment = Alignment.Center,
                            ) {
                                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                                    Text(
                                        option.label,
                                        maxLines = 1,
                                        style = body(
                                            14f,
                                            if (option.on) FontWeight.SemiBold else FontWeight.Normal,
                                            if (option.on) C.moonInk else C.ink,
                                        ),
                                    )
                                    // A mark, such as "next" or "last time", is drawn as a small
                                    // mint line under the label.
                                    if (option.mark.isNotEmpty()) {
                                        Text(
                                            option.mark,
                                            maxLines = 1,
                                            style = body(10.5f, FontWeight.Medium, C.mint).copy(lineHeight = 11.sp),
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Action buttons.
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                for (button in buttons) {
                    val shape = RoundedCornerShape(16.dp)
                    // A primary button gets weight 1.6 against 1 for the others. For example, one
                    // primary plus two others splits the width 1.6/3.6, about 44%, and 28% each,
                    // minus the 8dp gaps. A primary is filled peach when `wake` is set and moon
                    // otherwise, and the others are outlined. Every tap reports only the button's
                    // btn.
                    Box(
                        modifier = Modifier.weight(if (button.primary) 1.6f else 1f).height(60.dp)
                            .then(
                                if (button.primary) Modifier.background(if (button.wake) C.peach else C.moon, shape)
                                else Modifier.border(2.dp, C.edge, shape)
                            )
                            .clickable { dockButtonPress(callbacks, button) },
                        contentAlignment = Alignment.Center,
                    ) {
                        if (button.primary) {
                            Text(button.label, maxLines = 1, style = num(20f, C.moonInk, 0f))
                        } else {
                            // Secondary labels drop from 15 to 14 when there are more than two
                            // buttons, giving the narrower boxes more room.
                            Text(
                                button.label,
                                maxLines = 1,
                                style = body(if (buttons.size > 2) 14f else 15f, FontWeight.SemiBold),
                            )
                        }
                    }
                }
            }
        }
    }
}

/*
 * Draws the home screen's dock pieces and two small info rows in Compose, and routes dock taps to
 * HomeCallbacks. The canvas helpers keep fixed viewport coordinates (390×22 for the rim, 24×24 for
 * the sound chip) and scale them to whatever size they are given. A shared MutableState<String?>
 * holds the dock mode: null means no step is open. dockSubmit reads that mode and the tapped row,
 * calls a callback, then clears the state or moves it to the "bottle" amount step. DropHint and
 * Facts hold no state and only render what they are passed.
 */

// Bump circles of the dock rim, drawn in a 390×22 viewport.
private val DOCK_BUMPS: List<Triple<Float, Float, Float>> = listOf(
    bump(33f, 16f), bump(49f, 12f), bump(67f, 18f), bump(85f, 11f), bump(101f, 17f),
    bump(119f, 12f), bump(137f, 19f), bump(155f, 12f), bump(173f, 18f), bump(191f, 11f),
    bump(209f, 17f), bump(227f, 12f), bump(245f, 18f), bump(263f, 12f), bump(281f, 17f),
    bump(299f, 11f), bump(317f, 17f), bump(333f, 13f), bump(349f, 15f), bump(363f, 11f)
)

// Outline stroked by the idle sound chip, in its 24×24 viewport.
private val SPK: Path = Path().apply {
    moveTo(4f, 9.5f)
    lineTo(7.5f, 9.5f)
    lineTo(11.5f, 6f)
    lineTo(11.5f, 18f)
    lineTo(7.5f, 14.5f)
    lineTo(4f, 14.5f)
    close()
}

// Draws the rim bumps scaled from their 390×22 viewport to the canvas size.
internal fun DrawScope.drawDockBumps() {
    // Width and height scale separately, so bumps stretch rather than keep their shape; a 780×22
    // canvas gives sx=2 and sy=1, which turns each circle into an ellipse twice as wide as it is
    // tall.
    val sx = size.width / 390f
    val sy = size.height / 22f
    scale(sx, sy, pivot = Offset.Zero) {
        for (b in DOCK_BUMPS) {
            // Each triple is read as x, y, radius, and all three are in viewport units before the
            // scale is applied.
            drawCircle(C.dock, radius = b.third, center = Offset(b.first, b.second))
        }
    }
}

// Paused: two bars; playing: three level lines; idle: speaker outline with two arcs.
@JvmName("drawDockChip")
internal fun DrawScope.drawDockChip(chip: SoundChip, tint: Color) {
    val sx = size.width / 24f
    val sy = size.height / 24f
    scale(sx, sy, pivot = Offset.Zero) {
        // Paused is checked before playing, so a chip with both flags set shows the pause bars.
        when {
            chip.paused -> {
                drawRect(tint, topLeft = Offset(7f, 5f), size = Size(3.5f, 14f))
                drawRect(tint, topLeft = Offset(13.5f, 5f), size = Size(3.5f, 14f))
            }
            chip.playing -> {
                drawLine(tint, Offset(6f, 20f), Offset(6f, 13f), strokeWidth = 2.6f, cap = StrokeCap.Round)
                drawLine(tint, Offset(12f, 20f), Offset(12f, 6f), strokeWidth = 2.6f, cap = StrokeCap.Round)
                drawLine(tint, Offset(18f, 20f), Offset(18f, 10f), strokeWidth = 2.6f, cap = StrokeCap.Round)
            }
            else -> {
                drawPath(SPK, tint, style = Stroke(width = 2f, join = StrokeJoin.Round))
                // Both arcs are centred on y=12, the speaker's vertical middle: the first box
                // (11.5,8)+8 has centre (15.5,12) and the second (10.5,4.5)+15 has centre (18,12).
                // Sweeps of -50→+50 and -55→+55 keep each arc symmetric about the rightward axis.
                drawArc(
                    tint, -50f, 100f, false, topLeft = Offset(11.5f, 8f), size = Size(8f, 8f),
                    style = Stroke(width = 2f, cap = StrokeCap.Round)
                )
                drawArc(
                    tint, -55f, 110f, false, topLeft = Offset(10.5f, 4.5f), size = Size(15f, 15f),
                    style = Stroke(width = 2f, cap = StrokeCap.Round)
                )
            }
        }
    }
}

/**
 * Of these modes, dockSubmit routes only "where" on its own; "side" falls through to the row-based
 * branches.
 */
internal fun dockSetWhere(step: MutableState<String?>) { step.value = "where" }

internal fun dockSetSide(step: MutableState<String?>) { step.value = "side" }

internal fun dockCloseStep(step: MutableState<String?>) { step.value = null }

// Handles a tap on a dock choice row for the current dock mode.
internal fun dockSubmit(step: String?, callbacks: HomeCallbacks, option: DockOption, unit: String, stepState: MutableState<String?>) {
    // Branch order matters: "where" mode wins over any row value, and the "bottle" and "other"
    // rows are checked before the mode is. A tap on the "bottle" row only sets the mode to
    // "bottle" and logs nothing; the next tap arrives with step "bottle" and logs its row value as
    // an amount converted by fromUnit.
    when {
        step == "where" -> {
            callbacks.onWhere(option.v); dockCloseStep(stepState)
        }
        option.v == "bottle" -> stepState.value = "bottle"   // step two: amount
        option.v == "other" -> { dockCloseStep(stepState); callbacks.onFeedSheet(null, "bottle") }
        step == "bottle" -> { dockCloseStep(stepState); callbacks.onLogFeed("bottle", null, fromUnit(option.v.toDouble(), unit)) }
        else -> { dockCloseStep(stepState); callbacks.onLogFeed("breast", option.v, null) }   // side tap logs at once
    }
}

/**
 * Only the button's btn value reaches the callback.
 */
internal fun dockButtonPress(callbacks: HomeCallbacks, button: DockButton) {
    callbacks.onButton(button.btn)
}

@Composable
internal fun DropHint(trend: DropNapTrend, onClick: () -> Unit) {
    // An Int passed to RoundedCornerShape is a percent of the shorter side, so at the 46dp minimum
    // height the corners are about 6.4dp.
    val shape = RoundedCornerShape(14)
    Row(
        Modifier.fillMaxWidth().heightIn(min = 46.dp)
            .background(C.moon.copy(alpha = 0.1f), shape)
            .border(1.dp, C.moon.copy(alpha = 0.3f), shape)
            .clip(shape)
            .clickable(onClick = onClick)
            .padding(horizontal = 12.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Weight gives this text the width left over after the one-line prompt is measured, so the
        // prompt is never squeezed.
        Text(
            "Napped " + trend.week.napped + " of the last " + trend.week.known + " days",
            Modifier.weight(1f),
            style = body(14f, FontWeight.Medium, Color.White)
        )
        Text(
            "Ready to drop it? \u203a",
            maxLines = 1,
            style = body(14f, FontWeight.SemiBold, C.moon)
        )
    }
}

@Composable
internal fun Facts(facts: List<Fact>) {
    // Min intrinsic height lets each divider's fillMaxHeight match the tallest column instead of
    // stretching to the available height.
    Row(Modifier.fillMaxWidth().height(IntrinsicSize.Min)) {
        facts.forEachIndexed { i, f ->
            if (i > 0) {
                Spacer(Modifier.width(12.dp))
                Box(Modifier.width(1.dp).fillMaxHeight().background(Color.White.copy(alpha = 0.2f)))
                Spacer(Modifier.width(12.dp))
            }
            Column(Modifier.weight(1f)) {
                Text(f.label, maxLines = 1, style = body(12f, FontWeight.Medium, C.soft))
                Text(f.value, softWrap = false, maxLines = 1, style = num(19f, Color.White))
                // When sub is empty, the third line is skipped, so column heights can differ; the
                // row takes the height of the tallest one.
                if (f.sub.isNotEmpty()) {
                    Text(
                        f.sub,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = body(12f, FontWeight.Normal, C.soft)
                    )
                }
            }
        }
    }
}

/*
 * Renders the baby's home screen from one NapsData snapshot: it derives a status with buildStatus,
 * then feeds it to the top sky, the stage strip and panel, today's sleep and feed rows, the
 * patterns and week panels, and a dock that stays pinned at the bottom. Every derived value is
 * memoised with remember and keyed on data, the clock or the status, so a new snapshot or tick
 * recomputes only what depends on it. The scrolling column and the dock overlap inside one Box,
 * and the dock's measured height is fed back into the column's bottom spacer and the toast offset.
 * All user actions go out through HomeCallbacks.
 */

@OptIn(ExperimentalFoundationApi::class)
@Composable
internal fun HomeScreen(
    data: NapsData,
    nowMs: Long,
    zone: TimeZone,
    whoId: String?,
    showWho: Boolean,
    whereId: String?,
    note: String?,
    cb: HomeCallbacks,
    sound: SoundChip = SoundChip(),
    onSoundSettings: (() -> Unit)? = null,
    bedtimeMode: String = "auto",
    quietOff: Boolean = false,
    kids: List<Kid> = emptyList(),
    familyLabel: String? = null,
    updateLabel: String? = null,
    updateLine: String? = null,
    rated: Set<String> = emptySet(),
    toast: Toast? = null,
) {
    val logFeeds = data.settings.logFeeds
    // When feed logging is off, every helper below gets an empty feed list, so no feed rows or
    // hints are built.
    val recs = if (logFeeds) data.feeds else emptyList()

    // The value is remembered per data and nowMs pair, so when onSoundSettings is given the wall
    // clock is read only when one of those changes, not on every recomposition.
    val clock = remember(data, nowMs) { if (onSoundSettings != null) System.currentTimeMillis() else nowMs }
    // Day/Night by hand when the parent forced it; otherwise the bedtime window decides.
    C = when (bedtimeMode) {
        "day" -> DAY
        "night" -> NIGHT
        else -> if (isNightLook(data.settings.bedtimeModeFrom, data.settings.earliestWake, localMinutes(clock, zone))) NIGHT else DAY
    }
    // Almost every later remember is keyed on s, so a new data or clock value ripples through the
    // strip, rows, hints and dock.
    val s = remember(data, clock) { buildStatus(data, clock, zone) }
    val days = remember(data, clock) { days(data.sleeps, clock) }
    val who = remember(data, whoId) { who(data, whoId) }
    // These are recomputed when s, days or quietOff change, and s already changes with data and
    // clock.
    val strip = remember(s, days, quietOff) { stripModel(s, days, clock, zone, recs, quietOff) }
    val rows = remember(s, days, who, quietOff) {
        todayRows(s, days, who, clock, zone, recs, quietOff, { parentName(data, it) })
    }
    val drop = remember(s, quietOff) { dropHint(s, quietOff) }
    val nextNap = remember(s, quietOff) { napHint(s, quietOff) }
    // Stays null when feed logging is off. The bottle amount is the ml of the most recent feed of
    // kind "bottle" that has one, or null if there is none.
    val fed = remember(s, data) {
        if (logFeeds) DockFeed(
            fedSub(s, clock),
            s.feed.nextSide,
            s.feed.unit,
            data.feeds.lastOrNull { it.kind == "bottle" && it.ml != null }?.ml,
            s.feed.last?.kind,
        ) else null
    }

    // Height of the dock in pixels, so the page can scroll clear of it.
    val dockHState = remember { mutableIntStateOf(0) }
    var dockH by dockHState
    // Used to turn the dock height, measured in pixels, into dp for the spacer and the toast
    // padding.
    val density = LocalDensity.current

    Box(Modifier.fillMaxSize().background(C.bg)) {
        // Drawn first, so the Dock below paints over its bottom edge.
        Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState())) {
            // A word of comfort, unless the parent already dismissed it.
            val comfort = remember(whoId, data, clock, whereId, rated) {
                // Returns null when kindWord has nothing or its key is already in rated, and the
                // comfort slot then stays empty.
                kindWord(data, s, clock, zone, whoId, whereId)?.takeIf { it.key !in rated }
            }
            val top = remember(s, days, who, quietOff) { topModel(s, days, who, clock, zone, quietOff) }
            TopSky(
                { onSoundSettings?.invoke() },
                top,
                strip,
                drop,
                data.settings.babyName,
                ageText(data.settings.birthDate, clock, zone),
                zone,
                cb,
                kids,
                familyLabel,
                comfort,
                nextNap,
            )

            // With one parent or fewer there is no choice of who to offer, so the card is skipped
            // even when showWho is set.
            if (showWho && data.settings.parents.size > 1) {
                WhoCard(data, cb)
            }

            val ins = remember(data, clock) {
                computeInsights(data.sleeps, data.settings, clock, zone, data.feeds)
            }
            val stage = remember(ins) {
                // Null insights give a null stage, which hides both the strip and the panel
                // further down.
                ins?.let { stageView(it, stageAge(it.ageWeeks, data.settings.birthDate, clock, zone)) }
            }
            // Attached to the box around StagePanel further down, so the strip's tap has a target.
            val stageRequester = remember { BringIntoViewRequester() }
            val scope = rememberCoroutineScope()

            // Tapping the strip scrolls down to the full stage panel.
            if (stage != null) {
                // bringIntoView suspends, so it runs in a coroutine from the composition's scope.
                StageStrip(stage, { showStagePanel(scope, stageRequester) })
            }

            // Both banners can show at once, with the update line first.
            if (updateLine != null) TrialBanner(updateLine, cb.onUpdate, "Update ›")
            if (updateLabel != null) TrialBanner(updateLabel, cb.onUnlock)

            if (note != null) {
                Text(
                    note,
                    Modifier.padding(start = 16.dp, top = 12.dp, end = 16.dp),
                    style = body(13.5f, FontWeight.Medium, C.peach),
                )
            }

            Row(
                Modifier.fillMaxWidth().padding(start = 16.dp, top = 10.dp, end = 16.dp, bottom = 4.dp).height(44.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text("Today", Modifier.weight(1f), style = num(18f, letterSpacing = 0f))
                // The Feed button passes the status's next side, and without it the sleep button
                // gets the longer label.
                if (logFeeds) {
                    AddBtn("Feed") { addFeedAction(cb, s) }
                    Spacer(Modifier.width(16.dp))
                }
                AddBtn(if (logFeeds) "Sleep" else "Add a sleep", cb.onAddSleep)
            }
            Box(Modifier.fillMaxWidth().height(1.dp).background(C.line))

            if (rows.isEmpty()) {
                Text(nothingYet(who), Modifier.padding(16.dp), style = body(14f, color = C.mut))
            }

            // The sleep whose inner rows are shown, if any.
            val openIdState = remember { mutableStateOf<String?>(null) }
            val openId by openIdState
            rows.forEach { row ->
                val id = row.sleep?.id?.takeIf { row.inside.isNotEmpty() }
                val open = id != null && id == openId
                val onToggle: (() -> Unit)? = if (id == null) null else {
                    { toggleWakeUps(openIdState, id) }
                }
                TodayLine(row, cb, open, onToggle)
                // Inner rows are drawn with no open state or toggle, so they cannot nest further.
                if (open) row.inside.forEach { TodayLine(it, cb) }
            }

            val patternsView = remember(ins, logFeeds) { ins?.let { patternsView(it.patterns, logFeeds) } }
            // The callback passes the chosen pattern along with the same insights it came from.
            if (ins != null && patternsView != null) {
                PatternsPanel(patternsView, { openInsight(cb, ins, it) })
            }

            if (stage != null) {
                Box(Modifier.bringIntoViewRequester(stageRequester)) {
                    StagePanel(stage)
                }
            }

            val week = remember(data, clock) { weekDays(data.sleeps, clock, zone) }
            // Rebuilt when the week or the status changes, so today's note tracks new sleeps.
            val weekToday = remember(week, s) { weekNote(week, s) }
            WeekPanel(week, weekToday)
            // Ends the scroll with the dock's height plus 16dp, so the last panel can scroll clear
            // of the dock; it is 0 until the dock is first measured.
            Spacer(Modifier.height(with(density) { dockH.toDp() } + 16.dp))
        }

        Dock(
            whereLabel(s),
            dockButtons(s),
            whereId,
            cb,
            Modifier.align(Alignment.BottomCenter).onSizeChanged { onDockSize(dockHState, it) },
            fed,
            sound,
        )

        if (toast != null) {
            // Floats 8dp above the dock at whatever height the dock was last measured.
            ToastBar(
                toast,
                Modifier.align(Alignment.BottomCenter).padding(bottom = with(density) { dockH.toDp() } + 8.dp),
            )
        }
    }
}

/*
 * Builds small home-screen pieces with Compose: a row showing one kid's pill with an overflow
 * count, a comfort note with a thanks action, a labelled icon button and a round orb canvas. Every
 * tap goes out through a shared HomeCallbacks object and none of these pieces keeps state of its
 * own. The pill chip, the overflow chip and the thanks text each pass a different value to their
 * callback. Icons draw on a 24-unit grid that is scaled to the canvas size.
 */

@Composable
internal fun KidPills(items: List<Kid>, mine: String, nowAtTime: Long, callbacks: HomeCallbacks) {
    // If kidPill returns null, the function returns at once and draws nothing, not even the
    // overflow chip.
    val pill = kidPill(items, mine) ?: return
    val shape = RoundedCornerShape(18.dp)
    Row(
        modifier = Modifier.padding(start = 6.dp),
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The clip comes before clickable, so the pressed-state indication stays inside the
        // rounded shape. Tapping reports only the id of the pill's kid.
        Row(
            modifier = Modifier
                .heightIn(min = 36.dp)
                .border(1.dp, Color.White.copy(alpha = 0.28f), shape)
                .background(Color(0x590A1118), shape)
                .clip(shape)
                .clickable(onClick = { callbacks.onKid(pill.id) })
                .padding(start = 6.dp, end = 12.dp),
            horizontalArrangement = Arrangement.spacedBy(7.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            KidAvatar(pill, 24.dp, 12.5f)
            // The label comes from kidDoing with nowAtTime, so it changes whenever the caller
            // passes a new time. It is held to one line so the chip height stays fixed.
            Text(
                text = kidDoing(pill, nowAtTime),
                maxLines = 1,
                style = body(13.5f, FontWeight.Medium, Color.White),
            )
        }
        // Count of the kids beyond the ones shown.
        val extra = items.size - 2
        // With five items, extra is 5 - 2 = 3 and the chip shows "+3". With two or fewer items the
        // value is zero or negative and no chip is drawn. This chip calls onKids, which takes no
        // kid id.
        if (extra > 0) {
            Box(
                modifier = Modifier
                    .heightIn(min = 36.dp)
                    .widthIn(min = 36.dp)
                    .border(1.dp, Color.White.copy(alpha = 0.28f), shape)
                    .background(Color(0x590A1118), shape)
                    .clip(shape)
                    .clickable(onClick = callbacks.onKids)
                    .padding(horizontal = 8.dp),
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    text = "+$extra",
                    style = body(13.0f, FontWeight.SemiBold, Color.White),
                )
            }
        }
    }
}

/**
 * A soft note showing the comfort text, with a "Thanks" action that reports
 * the comfort's key.
 */
@Composable
internal fun KindNote(comfort: Comfort, callbacks: HomeCallbacks) {
    val shape = RoundedCornerShape(14.dp)
    // The tint and border are drawn first and the inner padding comes last, so the text sits
    // inside the border instead of on it.
    Row(
        modifier = Modifier
            .padding(top = 8.dp)
            .fillMaxWidth()
            .background(C.peach.copy(alpha = 0.09f), shape)
            .border(1.dp, C.peach.copy(alpha = 0.22f), shape)
            .padding(horizontal = 12.dp, vertical = 10.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // A weight of 1 gives the comfort text all the width that is left. Long text then wraps,
        // and "Thanks" stays at the right edge.
        Text(
            text = comfort.text,
            modifier = Modifier.weight(1.0f),
            style = body(14.0f, color = C.soft).copy(lineHeight = 20.sp),
        )
        // Only "Thanks" can be tapped. Its padding comes after clickable, so the tap area grows
        // upward and downward.
        Text(
            text = "Thanks",
            modifier = Modifier
                .clickable(onClick = { callbacks.onKindThanks(comfort.key) })
                .padding(vertical = 2.dp),
            style = body(13.0f, FontWeight.SemiBold, C.peach),
        )
    }
}

@Composable
internal fun NavIcon(description: String, onClick: () -> Unit, icon: DrawScope.(Color) -> Unit) {
    // The 44dp box is the touch target, and the drawing inside it is only 21dp. The same
    // description is used both as the click label and by describedAs.
    Box(
        modifier = Modifier
            .size(44.dp)
            .clickable(onClickLabel = description, role = Role.Button, onClick = onClick)
            .describedAs(description),
        contentAlignment = Alignment.Center,
    ) {
        Canvas(modifier = Modifier.size(21.dp).alpha(0.82f)) { drawNavIcon(icon) }
    }
}

// Icons are drawn on a 24-unit grid and scaled to the canvas.
internal fun DrawScope.drawNavIcon(icon: DrawScope.(Color) -> Unit) {
    scale(scaleX = size.width / 24.0f, scaleY = size.height / 24.0f, pivot = Offset.Zero) {
        // At a density of 2, the canvas is 42px wide, so the scale is 42 / 24 = 1.75. The
        // grid point (24, 24) then lands on the canvas's bottom-right corner.
        icon(Color.White)
    }
}

@Composable
internal fun Orb(look: SkyLook, match: String, modifier: Modifier = Modifier) {
    // The fixed 44dp size is added after the caller's modifier. All the painting is left to
    // drawOrb, using look and match.
    Canvas(modifier = modifier.size(44.dp)) {
        drawOrb(look, match)
    }
}

/*
 * Draws one row of the today list with Compose, choosing one of three layouts by row kind. NOW
 * rows get a coral "now" marker and FEED rows get a compact line that opens feed editing. Every
 * other kind falls through to a taller sleep-style layout. The first two branches return early,
 * and every branch ends with the same 1dp divider. Taps go to HomeCallbacks, but when the caller
 * passes onToggle the row becomes an expand/collapse control with a rotating chevron instead.
 */

// One row of the today list: the "now" marker, a feed line, or a sleep line.
@Composable
internal fun TodayLine(
    row: TodayRow,
    callbacks: HomeCallbacks,
    expanded: Boolean = false,
    onToggle: (() -> Unit)? = null,
) {
    // Nested rows move in from 16 to 40 and their time column narrows from 66 to 62, so their text
    // column starts 20 further right (40 + 62 = 102 against 16 + 66 = 82).
    val pad = if (row.nested) 40f else 16f
    val atW = if (row.nested) 62f else 66f

    // The marker ignores nesting and uses fixed 16 inset and 66 width; the return keeps NOW rows
    // from also drawing the sleep layout below.
    if (row.kind == RowKind.NOW) {
        Row(
            Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 5.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(row.at, Modifier.width(66.dp), maxLines = 1, style = body(13f, FontWeight.Bold, C.coral))
            Box(Modifier.weight(1f).height(3.dp).background(C.coral, RoundedCornerShape(2.dp)))
            Text("now", style = body(12.5f, FontWeight.Bold, C.coral))
        }
        Box(Modifier.fillMaxWidth().height(1.dp).background(C.line))
        return
    }

    if (row.kind == RowKind.FEED) {
        val feed = row.feed
        // The click is attached only when the row carries a feed, and before heightIn and padding,
        // so the touch area spans the whole padded row.
        val cardMod = Modifier.fillMaxWidth()
            .then(if (feed != null) Modifier.clickable { feedSheetClick(callbacks, feed) } else Modifier)
            .heightIn(min = 40.dp)
            .padding(start = pad.dp, top = 3.dp, end = 16.dp, bottom = 3.dp)
        Row(
            cardMod,
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(row.at, Modifier.width(atW.dp), softWrap = false, maxLines = 1,
                style = body(13f, FontWeight.SemiBold, C.mut))
            Box(Modifier.width(4.dp), contentAlignment = Alignment.Center) {
                // Planned feeds show a hollow ring, logged ones a filled dot.
                if (row.plan) Canvas(Modifier.size(9.dp)) {
                    drawCircle(C.mint, style = Stroke(width = 1.5.dp.toPx()))
                }
                else Box(Modifier.size(8.dp).background(C.mint, CircleShape))
            }
            Row(
                Modifier.weight(1f),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(row.title, maxLines = 1,
                    style = body(14f, if (row.plan) FontWeight.Medium else FontWeight.SemiBold,
                        if (row.plan) C.mut else C.ink))
                if (row.sub.isNotEmpty()) Text(row.sub, overflow = TextOverflow.Ellipsis, maxLines = 1,
                    style = body(13f, color = C.mut))
            }
            // Duration text is skipped when empty, so the title column's weight takes the freed
            // space.
            if (row.d.isNotEmpty()) Text(row.d, softWrap = false, maxLines = 1,
                style = body(13.5f, FontWeight.SemiBold, C.soft))
        }
        Box(Modifier.fillMaxWidth().height(1.dp).background(C.line))
        return
    }

    // Tap handling is picked in priority order: onToggle first, then sleep editing if a sleep is
    // attached, then the SKIP undo; a row matching none stays unclickable. The live background
    // comes before clickable, so the ripple draws over it.
    val s = row.sleep
    var rowMod: Modifier = Modifier.fillMaxWidth()
        .then(if (row.live) Modifier.background(C.live) else Modifier)
    if (onToggle != null) {
        // Expandable row: toggles the wake-ups listed under it.
        rowMod = rowMod.clickable(
            onClickLabel = if (expanded) "Hide wake-ups" else "Show wake-ups",
            onClick = onToggle,
        )
    } else if (s != null) rowMod = rowMod.clickable { rowClick(callbacks, s) }
    else if (row.kind == RowKind.SKIP) rowMod = rowMod.clickable(onClick = callbacks.onNoNapUndo)
    Row(
        rowMod.heightIn(min = if (row.nested) 46.dp else 54.dp)
            .padding(start = pad.dp, top = 8.dp, end = 16.dp, bottom = 8.dp)
            .height(IntrinsicSize.Min),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Text(row.at, Modifier.width(atW.dp).align(Alignment.CenterVertically), softWrap = false, maxLines = 1,
            style = body(13f, FontWeight.SemiBold, C.mut))
        // NIGHT maps to night, QUIET to mint, and every other kind, SKIP included, to nap; the
        // dashed branch repeats this mapping, so both must change together.
        val accent = when (row.kind) { RowKind.NIGHT -> C.night; RowKind.QUIET -> C.mint; else -> C.nap }
        // A solid bar appears only for logged rows that are not skipped; planned or SKIP rows take
        // the dashed path.
        if (!row.plan && row.kind != RowKind.SKIP) {
            Box(Modifier.width(4.dp).fillMaxHeight().background(accent, RoundedCornerShape(2.dp)))
        } else {
            // Planned or skipped rows get a dashed bar instead of a solid one.
            Canvas(Modifier.width(4.dp).fillMaxHeight()) {
                val c = when (row.kind) { RowKind.NIGHT -> C.night; RowKind.QUIET -> C.mint; else -> C.nap }
                var y = 0f
                // Dashes are 5px long on a 9px step, in pixels rather than dp; the last one is
                // clipped to the remaining height, e.g. height 48 gives dashes at 0, 9, 18, 27, 36
                // and a 3px piece at 45.
                while (y < size.height) {
                    val seg = minOf(5f, size.height - y)
                    drawRect(c, Offset(0f, y), Size(size.width, seg))
                    y += 9f
                }
            }
        }
        Column(Modifier.weight(1f).align(Alignment.CenterVertically)) {
            Text(row.title, overflow = TextOverflow.Ellipsis, maxLines = 1,
                style = body(15f, if (row.plan) FontWeight.Medium else FontWeight.SemiBold,
                    if (row.plan) C.mut else C.ink))
            if (row.sub.isNotEmpty()) Text(row.sub, overflow = TextOverflow.Ellipsis, maxLines = 1,
                style = body(13f, color = C.mut))
        }
        // Nested durations are smaller (15 against 17) and always soft-coloured; top-level ones
        // are muted when planned, otherwise ink.
        if (row.d.isNotEmpty()) Text(row.d, Modifier.align(Alignment.CenterVertically), softWrap = false,
            maxLines = 1,
            style = num(if (row.nested) 15f else 17f,
                if (row.nested) C.soft else if (row.plan) C.mut else C.ink))
        // Chevron that flips when the wake-ups are shown.
        if (onToggle != null) {
            Canvas(
                Modifier.size(14.dp).align(Alignment.CenterVertically).rotate(if (expanded) 180f else 0f)
            ) {
                // Three points at 20%, 50% and 80% of the width form a downward V; the 180°
                // rotation above turns it upward while expanded.
                val path = Path().apply {
                    moveTo(size.width * 0.2f, size.height * 0.35f)
                    lineTo(size.width * 0.5f, size.height * 0.65f)
                    lineTo(size.width * 0.8f, size.height * 0.35f)
                }
                drawPath(path, C.mut, style = Stroke(width = 1.5.dp.toPx()))
            }
        }
    }
    // Sleep rows end with the same divider as the other branches, so list spacing stays uniform.
    Box(Modifier.fillMaxWidth().height(1.dp).background(C.line))
}

/*
 * Draws the home screen that shows all kids together and routes taps to the callbacks in
 * HomeCallbacks. TogetherScreen picks the day or night sky from the cards' sleep states. It lays
 * out a header row, then the kid cards in rows of two, then a shared toggle button. The private
 * draw helpers take a DrawScope and paint small marks into whatever bounds they are given. The
 * click helpers forward one value to the matching callback.
 */

/**
 * Passes the opposite of the current shared state, so when every kid is asleep the button sends
 * false (woke up), and when every kid is awake it sends true.
 */
internal fun allKidsToggle(callbacks: HomeCallbacks, allAsleep: Boolean) {
    callbacks.onAllKids.invoke(!allAsleep)
}

// All kids on one screen: sky header with the orb, kid cards two per row,
// and a shared asleep / woke-up button once every kid is in the same state.
@Composable
fun TogetherScreen(
    cards: List<KidCard>,
    title: String,
    sub: String,
    cb: HomeCallbacks
) {
    // Night as soon as any kid is asleep; day only when every card is awake, which includes an
    // empty list.
    val look = skyLook(if (cards.any { it.asleep }) Sky.NIGHT else Sky.DAY)
    // The status-bar and navigation-bar heights are added to the padding below, so the first and
    // last items clear the system bars.
    val topInset = WindowInsets.statusBars.asPaddingValues().calculateTopPadding()
    val bottomInset = WindowInsets.navigationBars.asPaddingValues().calculateBottomPadding()
    Column(
        Modifier
            .fillMaxSize()
            .background(look.brush)
            .verticalScroll(rememberScrollState())
            .padding(20.dp, topInset + 8.dp, 20.dp, bottomInset + 24.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // Orb eyes stay open while at least one kid is awake.
            Orb(look, if (cards.any { !it.asleep }) "open" else "closed", Modifier.offset(x = (-6).dp))
            // The whole title block is one tap target that calls onKids.
            Column(
                Modifier
                    .weight(1f)
                    .padding(start = 2.dp)
                    .clickable(onClick = cb.onKids)
            ) {
                Text(
                    title + " \u25be",
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    style = num(20f, Color.White)
                )
                Text(
                    sub,
                    Modifier.alpha(0.85f),
                    style = body(12f, FontWeight.Medium, C.soft).copy(lineHeight = 13.sp)
                )
            }
            Row(Modifier.offset(x = 10.dp)) {
                // Three bars sit at 25%, 50% and 75% of the width and rise from 80% of the height
                // to 55%, 30% and 45%. In a 24 px box they end at y 13.2, 7.2 and 10.8.
                NavIcon("Reports", cb.onReports) { ink ->
                    val w = size.width
                    val h = size.height
                    listOf(0.25f to 0.55f, 0.5f to 0.3f, 0.75f to 0.45f).forEach { (x, top) ->
                        drawLine(ink, Offset(w * x, h * 0.8f), Offset(w * x, h * top), 2.dp.toPx(), StrokeCap.Round)
                    }
                }
                NavIcon("Settings", cb.onSettings) { ink ->
                    drawCircle(ink, size.minDimension * 0.3f, style = Stroke(2.dp.toPx()))
                }
            }
        }
        // chunked(2) turns five cards into groups of 2, 2 and 1.
        for (group in cards.chunked(2)) {
            Row(
                Modifier
                    .fillMaxWidth()
                    .height(IntrinsicSize.Min),
                horizontalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                for (card in group) {
                    KidCardView(card, cb, Modifier.weight(1f).fillMaxHeight())
                }
                // A lone card keeps half the width.
                if (group.size == 1) {
                    Spacer(Modifier.weight(1f))
                }
            }
        }
        val asleepCount = cards.count { it.asleep }
        // Exactly two cards read "Both"; any other count, including one or zero, reads "Everyone".
        val label = if (cards.size == 2) "Both" else "Everyone"
        // The button only appears when no kid or every kid is asleep. With an empty list the count
        // is 0, so it shows "Everyone asleep".
        if (asleepCount == 0 || asleepCount == cards.size) {
            val allAsleep = asleepCount > 0
            val bg = if (allAsleep) C.peach else C.moon
            val shown = if (allAsleep) " woke up" else " asleep"
            Box(
                Modifier
                    .fillMaxWidth()
                    .heightIn(min = 58.dp)
                    .background(bg, RoundedCornerShape(16.dp))
                    .clip(RoundedCornerShape(16.dp))
                    .clickable { allKidsToggle(cb, allAsleep) },
                contentAlignment = Alignment.Center
            ) {
                Text(
                    label + shown,
                    style = num(19f, if (allAsleep) Color(0xFF2A0D07) else C.moonInk, 0f)
                )
            }
        }
    }
}

internal fun rowClick(callbacks: HomeCallbacks, sleep: Sleep) {
    // Hands the tapped row's Sleep straight to onRow.
    callbacks.onRow.invoke(sleep)
}

// Dashed vertical rail on the left edge, colored by the row kind.
internal fun drawRowKindLine(row: TodayRow, canvas: DrawScope) {
    val kind = row.kind
    val color: Color
    // QUIET rows get mint and SKIP rows get mut. Every other kind falls back to edge.
    when (kind) {
        RowKind.QUIET -> color = C.mint
        RowKind.SKIP -> color = C.mut
        else -> color = C.edge
    }
    // The inset is half of the 3 dp stroke, so the line's left edge sits exactly on x = 0 and is
    // not cut off.
    val inset = 1.5f
    with(canvas) {
        drawLine(
            color,
            Offset(inset.dp.toPx(), 0f),
            Offset(inset.dp.toPx(), size.height),
            strokeWidth = 3.dp.toPx(),
            pathEffect = PathEffect.dashPathEffect(floatArrayOf(5.dp.toPx(), 4.dp.toPx()))
        )
    }
}

// Downward chevron.
internal fun drawRowKindMark(canvas: DrawScope) {
    with(canvas) {
        val width = size.width
        val height = size.height
        val path = Path()
        // In a 24 px box the chevron runs from (4.8, 9.12) down to (12, 15.84) and back up to
        // (19.2, 9.12).
        path.moveTo(width * 0.2f, height * 0.38f)
        path.lineTo(width * 0.5f, height * 0.66f)
        path.lineTo(width * 0.8f, height * 0.38f)
        drawPath(path, C.mut, style = Stroke(2.dp.toPx(), cap = StrokeCap.Round, join = StrokeJoin.Round))
    }
}

// Dashed ring just inside the bounds.
internal fun drawTodayDot(canvas: DrawScope) {
    with(canvas) {
        drawCircle(
            C.mint,
            size.minDimension / 2f - 1.dp.toPx(),
            style = Stroke(2.dp.toPx(), pathEffect = PathEffect.dashPathEffect(floatArrayOf(2.dp.toPx(), 2.dp.toPx())))
        )
    }
}

internal fun feedSheetClick(callbacks: HomeCallbacks, feed: Feed) {
    // Passes the feed together with its own kind, so the callback receives both values from the
    // same Feed.
    callbacks.onFeedSheet.invoke(feed, feed.kind)
}

/*
 * The home pieces that the screens above call: the top sky with its ask row, the toast bar, the
 * who-is-this card, the add buttons, chips and pills, the kid avatar and kid card, and the small
 * handlers their taps and the screen's lambdas go through.
 */

// A dock rim bump at (x, y) in the 390×22 viewport; every bump has the same radius.
private fun bump(x: Float, y: Float) = Triple(x, y, 11f)

/** The parent's name for a logged-by id, for the today rows. */
internal fun parentName(data: NapsData, id: String?): String? = data.settings.parents.firstOrNull { it.id == id }?.name

/** Opens the feed sheet for a new feed of the kind last logged. */
internal fun addFeedAction(cb: HomeCallbacks, s: Status) {
    cb.onFeedSheet(null, s.feed.last?.kind ?: "breast")
}

/** Opens a pattern finding with the patterns it came from. */
internal fun openInsight(cb: HomeCallbacks, ins: Insights, key: String) {
    cb.onFinding(key, ins.patterns)
}

/** Scrolls the stage panel into view; bringIntoView suspends, so it runs in [scope]. */
@OptIn(ExperimentalFoundationApi::class)
internal fun showStagePanel(scope: CoroutineScope, stageRequester: BringIntoViewRequester) {
    scope.launch { stageCardEffect(stageRequester) }
}

/** Keeps the dock's measured height in [dockH]. */
@JvmName("onDockSize")
internal fun onDockSize(dockH: MutableIntState, size: IntSize?) {
    dockH.intValue = size?.height ?: 0
}

/** Opens the wake-ups of the sleep [id], or closes them when they are open. */
internal fun toggleWakeUps(openId: MutableState<String?>, id: String) {
    openId.value = if (openId.value == id) null else id
}

internal fun pickParent(cb: HomeCallbacks, parent: Parent) {
    cb.onMe(parent.id)
}

/** "Not now" on the who card: no parent for this phone. */
internal fun pickNoParent(cb: HomeCallbacks) {
    cb.onMe(null)
}

internal fun onKidCardClick(cb: HomeCallbacks, card: KidCard) {
    cb.onKid(card.kid.id)
}

internal fun onKidCardAction(cb: HomeCallbacks, card: KidCard) {
    cb.onToggleKid(card.kid.id)
}

// Star positions in the top sky, as fractions of its width and height.
private val STARS = listOf(0.12f to 0.1f, 0.3f to 0.22f, 0.52f to 0.08f, 0.7f to 0.18f, 0.88f to 0.07f, 0.94f to 0.3f)

/**
 * The sky at the top of the home screen: the orb, the baby and the icons, what is happening now
 * with its big number, the facts and the day strip, then the hints and the comfort note.
 */
@Composable
private fun TopSky(
    onOrb: () -> Unit,
    top: Top,
    strip: Strip?,
    drop: DropNapTrend?,
    name: String?,
    age: String,
    zone: TimeZone,
    cb: HomeCallbacks,
    kids: List<Kid>,
    familyLabel: String?,
    comfort: Comfort?,
    nextNap: String?,
) {
    val look = skyLook(top.sky)
    val topInset = WindowInsets.statusBars.asPaddingValues().calculateTopPadding()
    Column(
        Modifier
            .fillMaxWidth()
            .background(look.brush)
            .drawBehind {
                if (look.star > 0f) STARS.forEach { (x, y) ->
                    drawCircle(Color.White.copy(alpha = look.star * 0.7f), 1.5.dp.toPx(), Offset(size.width * x, size.height * y))
                }
            }
            .padding(start = 16.dp, top = topInset + 6.dp, end = 12.dp, bottom = 16.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Orb(look, top.eyes, Modifier.offset(x = (-6).dp).clickable(onClick = onOrb))
            // With several children the title block opens the kids sheet, as the together screen's does.
            Column(Modifier.weight(1f).padding(start = 2.dp).clickable(enabled = kids.isNotEmpty(), onClick = cb.onKids)) {
                Text(name ?: "Baby", maxLines = 1, overflow = TextOverflow.Ellipsis, style = num(20f, Color.White))
                val sub = listOfNotNull(age.ifEmpty { null }, familyLabel).joinToString(" · ")
                if (sub.isNotEmpty()) Text(sub, maxLines = 1, style = body(12f, FontWeight.Medium, C.soft))
            }
            if (kids.isNotEmpty()) KidPills(kids, Store.childId(), System.currentTimeMillis(), cb)
            NavIcon("Reports", cb.onReports, TopSkyBarsIcon)
            NavIcon("Settings", cb.onSettings, TopSkyGearIcon)
        }
        Text(top.eyebrow, style = body(13.5f, FontWeight.SemiBold, look.eyebrow))
        val timer = top.timer
        // A running timer can be tapped to fix when it started.
        if (timer != null) {
            val (hm, ss) = clock(timer)
            Row(
                Modifier.clickable(enabled = top.since != null, onClick = cb.onSince),
                verticalAlignment = Alignment.Bottom,
            ) {
                Text(hm, style = num(56f, Color.White).copy(fontFamily = BricolageBig))
                Text(ss, Modifier.padding(start = 2.dp, bottom = 9.dp), style = num(22f, C.soft))
            }
        } else if (top.big != null) {
            Text(top.big, style = num(56f, Color.White).copy(fontFamily = BricolageBig))
        }
        top.around?.let { Text("${top.aroundLbl} ${time(it, zone)}", style = body(15f, FontWeight.Medium, Color.White)) }
        if (top.say.isNotEmpty()) {
            Text(top.say, style = body(14.5f, color = if (top.warn) C.peach else C.soft).copy(lineHeight = 20.sp))
        }
        if (top.ask) AskRow(cb)
        nextNap?.let { Text(it, style = body(13.5f, FontWeight.Medium, C.soft)) }
        drop?.let { DropHint(it, cb.onDropNap) }
        if (top.facts.isNotEmpty()) Facts(top.facts)
        strip?.let { DayStrip(it) }
        comfort?.let { KindNote(it, cb) }
    }
}

/** The no-nap question's answers. */
@Composable
internal fun AskRow(cb: HomeCallbacks) {
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        Pill("No nap today", true, cb.onNoNap)
        Pill("Still trying", false, cb.onStillTrying)
    }
}

/** The toast over the dock: its message with Edit and Undo when the toast has them. */
@Composable
internal fun ToastBar(toast: Toast, modifier: Modifier) {
    Row(
        modifier
            .padding(horizontal = 14.dp)
            .fillMaxWidth()
            .heightIn(min = 48.dp)
            .background(C.raise, RoundedCornerShape(14.dp))
            .padding(start = 16.dp, end = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(toast.msg, Modifier.weight(1f), style = body(14f, FontWeight.Medium))
        toast.onEdit?.let {
            Text("Edit", Modifier.clickable(onClick = it).padding(10.dp), style = body(14f, FontWeight.SemiBold, C.moon))
        }
        toast.onUndo?.let {
            Text("Undo", Modifier.clickable(onClick = it).padding(10.dp), style = body(14f, FontWeight.SemiBold, C.moon))
        }
    }
}

/** Asks which parent this phone belongs to. */
@Composable
internal fun WhoCard(data: NapsData, cb: HomeCallbacks) {
    Column(
        Modifier
            .padding(start = 14.dp, top = 12.dp, end = 14.dp)
            .fillMaxWidth()
            .background(C.card, RoundedCornerShape(16.dp))
            .padding(14.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        Text("Who's using this phone?", style = body(15f, FontWeight.SemiBold))
        Text("Each sleep shows who logged it. Only this phone remembers.", style = body(13f, color = C.mut))
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            data.settings.parents.forEach { parent -> Pill(parent.name, false) { pickParent(cb, parent) } }
            Pill("Not now", false) { pickNoParent(cb) }
        }
    }
}

/** A "+ label" text button. */
@Composable
internal fun AddBtn(label: String, onClick: () -> Unit) {
    Row(
        Modifier.clip(RoundedCornerShape(10.dp)).clickable(onClick = onClick).padding(horizontal = 4.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Canvas(Modifier.size(13.dp)) { drawPlus(this) }
        Text(label, maxLines = 1, style = body(15f, FontWeight.SemiBold, C.moon))
    }
}

// The plus of AddBtn, across the whole canvas.
internal fun drawPlus(d: DrawScope) {
    val w = d.size.width; val h = d.size.height; val stroke = 2.dp.value * d.density
    d.drawLine(C.moon, Offset(w / 2, 0f), Offset(w / 2, h), stroke, StrokeCap.Round)
    d.drawLine(C.moon, Offset(0f, h / 2), Offset(w, h / 2), stroke, StrokeCap.Round)
}

/** A rounded, outlined dock chip. */
@Composable
internal fun Chip(onClick: () -> Unit, modifier: Modifier = Modifier, content: @Composable RowScope.() -> Unit) {
    val shape = RoundedCornerShape(18.dp)
    Row(
        modifier
            .height(36.dp)
            .border(1.5.dp, C.chipline, shape)
            .clip(shape)
            .clickable(onClick = onClick)
            .padding(horizontal = 12.dp),
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalAlignment = Alignment.CenterVertically,
        content = content,
    )
}

/** A rounded choice: filled when [selected], outlined otherwise. */
@Composable
internal fun Pill(text: String, selected: Boolean, onClick: () -> Unit) {
    val shape = RoundedCornerShape(18.dp)
    Box(
        Modifier
            .heightIn(min = 36.dp)
            .then(if (selected) Modifier.background(C.moon, shape) else Modifier.border(1.5.dp, C.chipline, shape))
            .clip(shape)
            .clickable(onClick = onClick)
            .padding(horizontal = 14.dp),
        contentAlignment = Alignment.Center,
    ) {
        Text(text, maxLines = 1, style = body(14f, FontWeight.SemiBold, if (selected) C.moonInk else C.ink))
    }
}

/** A kid's initial on a circle in the kid's colour; [fontSize] is in sp. */
@Composable
internal fun KidAvatar(kid: Kid, size: Dp, fontSize: Float) {
    Box(Modifier.size(size).background(kidColor(kid.tone), CircleShape), contentAlignment = Alignment.Center) {
        Text(kid.name.take(1).uppercase(), style = num(fontSize, C.moonInk, 0f))
    }
}

/** One kid on the together screen: what the kid is doing, today, and the button for the next step. */
@Composable
internal fun KidCardView(card: KidCard, cb: HomeCallbacks, modifier: Modifier) {
    val shape = RoundedCornerShape(18.dp)
    Column(
        modifier
            .background(Color(0x590A1118), shape)
            .border(1.dp, Color.White.copy(alpha = 0.18f), shape)
            .clip(shape)
            .clickable { onKidCardClick(cb, card) }
            .padding(14.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            KidAvatar(card.kid, 28.dp, 14f)
            Text(card.kid.name, maxLines = 1, overflow = TextOverflow.Ellipsis, style = body(15f, FontWeight.SemiBold, Color.White))
        }
        Text(card.eyebrow, style = body(12f, FontWeight.Medium, C.soft))
        Text(card.big, maxLines = 1, style = num(28f, Color.White))
        Text(buildAnnotatedString {
            append(card.sub)
            card.subBold?.let { withStyle(SpanStyle(color = Color.White, fontWeight = FontWeight.SemiBold)) { append(it) } }
        }, style = body(13f, color = C.soft))
        Text(card.today, style = body(12.5f, color = C.soft))
        Spacer(Modifier.weight(1f))
        val btnShape = RoundedCornerShape(12.dp)
        Box(
            Modifier
                .fillMaxWidth()
                .heightIn(min = 44.dp)
                .then(
                    if (card.busy) Modifier.border(2.dp, C.moon, btnShape)
                    else Modifier.background(if (card.asleep) C.peach else C.moon, btnShape)
                )
                .clip(btnShape)
                .clickable { onKidCardAction(cb, card) },
            contentAlignment = Alignment.Center,
        ) {
            Text(
                card.btn,
                maxLines = 1,
                style = body(15f, FontWeight.SemiBold, if (card.busy) C.moon else if (card.asleep) Color(0xFF2A0D07) else C.moonInk),
            )
        }
    }
}
