/*
 * Draws the home screen's bottom dock. It has a fade strip, then either a row of summary chips or
 * one open picker step, then a row of action buttons. The local `step` state picks between chips
 * and picker. Tapping a chip opens a step, and tapping an option reports it through
 * `HomeCallbacks` and closes the step, except the Bottle tile, which moves on to the bottle step.
 * `DockFeed` supplies the side chip, the prompt suffix, the bottle unit and the option marks,
 * while `SoundChip` drives the Sounds pill.
 */
package app.renridex

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.renridex.home.BOTTLES
import app.renridex.home.DockButton
import app.renridex.home.FEED_SIDES
import app.renridex.home.WHERE
import app.renridex.home.cap
import app.renridex.home.num1
import app.renridex.home.toUnit

/**
 * The dock: a where chip, a feed chip while a feed is pending, and the Sounds chip —
 * or, while a step is open, its prompt and option tiles — then the action buttons
 * (primary widest at 1.6×).
 */
@Composable
private fun Dock(
    whereText: String,
    buttons: List<DockButton>,
    selectedWhere: String,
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
            var step by remember { mutableStateOf<String?>(null) }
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
                    // null, and `orEmpty` then shows a blank chip rather than failing.
                    val whereLabel = WHERE.firstOrNull { it.first == selectedWhere }?.second
                    Chip(onClick = { step = "where" }) {
                        Text(whereLabel.orEmpty(), maxLines = 1, style = body(14f, FontWeight.Medium, C.ink))
                    }
                    if (feed != null) {
                        // Any step value other than "where" and "bottle" shows the side picker, so
                        // "side" reaches the else branches below.
                        Chip(onClick = { step = "side" }) {
                            // The chip shows the capitalised next side when the feed knows one,
                            // otherwise the feed's unit.
                            Text(
                                feed.nextSide?.let { cap(it) } ?: feed.unit,
                                maxLines = 1,
                                style = body(14f, FontWeight.Medium, C.ink),
                            )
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
                        // The icon is a solid dot while playing and a 1.5dp ring while paused or
                        // idle.
                        Canvas(modifier = Modifier.size(18.dp)) {
                            if (chip.playing) {
                                drawCircle(tint)
                            } else {
                                drawCircle(tint, style = Stroke(width = 1.5.dp.toPx()))
                            }
                        }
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
                    // from `BOTTLES` and is passed to `onBottle`.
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
                            Modifier.clickable { step = null }.padding(horizontal = 4.dp, vertical = 8.dp),
                            style = body(13f, FontWeight.Medium, C.soft),
                        )
                    }
                    // Each `Quad` holds an id, a label, a mark and an "on" flag. Only "where"
                    // options can be on (the current place). Bottle sizes come from
                    // `BOTTLES[unit]`, and the `!!` throws if that unit has no entry. A size is
                    // marked "last time" when `lastMl`, converted to the unit, equals it exactly.
                    // Both the bottle and side lists end with an extra tile ("Other" or "Bottle").
                    val options = when (current) {
                        "where" -> WHERE.map { (id, label) -> Quad(id, label, "", id == selectedWhere) }
                        "bottle" -> BOTTLES[unit]!!.map { ml ->
                            Quad(
                                num1(ml),
                                "${num1(ml)} $unit",
                                if (feed?.lastMl != null && toUnit(feed.lastMl, unit) == ml) "last time" else "",
                                false,
                            )
                        } + Quad("other", "Other", "", false)
                        else -> FEED_SIDES.map { (id, label) ->
                            Quad(id, label, if (id == feed?.nextSide) "next" else "", false)
                        } + Quad("bottle", "Bottle", "", false)
                    }
                    // Every tile gets weight 1, so all options share the row equally however many
                    // there are.
                    Row(
                        modifier = Modifier.fillMaxWidth()
                            .background(Color.Black.copy(alpha = 0.22f), RoundedCornerShape(12.dp))
                            .padding(3.dp),
                        horizontalArrangement = Arrangement.spacedBy(2.dp),
                    ) {
                        for (quad in options) {
                            Box(
                                modifier = Modifier.weight(1f).height(44.dp)
                                    .then(
                                        when {
                                            // The "on" fill takes precedence over the mint mark
                                            // border, so a selected tile never shows both.
                                            quad.on -> Modifier.background(C.moon, RoundedCornerShape(9.dp))
                                            quad.mark.isNotEmpty() -> Modifier.border(1.5.dp, C.mint, RoundedCornerShape(9.dp))
                                            else -> Modifier
                                        }
                                    )
                                    .clip(RoundedCornerShape(9.dp))
                                    .clickable {
                                        // The step is checked before the tile id. In the bottle
                                        // step, "Other" therefore goes to `onBottle` as the id
                                        // "other" along with the unit. In the side step, only the
                                        // "bottle" tile skips `onSide`.
                                        when {
                                            current == "where" -> {
                                                callbacks.onWhere(quad.id)
                                                step = null
                                            }
                                            current == "bottle" -> {
                                                callbacks.onBottle(quad.id, unit)
                                                step = null
                                            }
                                            // This is the one option that keeps the picker open:
                                            // it swaps the side step for the bottle step without
                                            // calling any callback.
                                            quad.id == "bottle" -> step = "bottle"
                                            else -> {
                                                callbacks.onSide(quad.id)
                                                step = null
                                            }
                                        }
                                    },
                                contentAlignment = Alignment.Center,
                            ) {
                                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                                    Text(
                                        quad.label,
                                        maxLines = 1,
                                        style = body(
                                            14f,
                                            if (quad.on) FontWeight.SemiBold else FontWeight.Normal,
                                            if (quad.on) C.moonInk else C.ink,
                                        ),
                                    )
                                    // A mark, such as "next" or "last time", is drawn as a small
                                    // mint line under the label.
                                    if (quad.mark.isNotEmpty()) {
                                        Text(
                                            quad.mark,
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
                    // id.
                    Box(
                        modifier = Modifier.weight(if (button.primary) 1.6f else 1f).height(60.dp)
                            .then(
                                if (button.primary) Modifier.background(if (button.wake) C.peach else C.moon, shape)
                                else Modifier.border(2.dp, C.edge, shape)
                            )
                            .clickable { callbacks.onLogAction(button.id) },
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
