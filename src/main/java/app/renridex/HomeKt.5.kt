/*
 * Builds small home-screen pieces with Compose: a row showing one kid's pill with an overflow
 * count, a comfort note with a thanks action, a labelled icon button and a round orb canvas. Every
 * tap goes out through a shared HomeCallbacks object and none of these pieces keeps state of its
 * own. The pill chip, the overflow chip and the thanks text each pass a different value to their
 * callback. Icons draw on a 24-unit grid that is scaled to the canvas size.
 */
package app.renridex

import F0.u_2
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.scale
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.renridex.core.Comfort
import app.renridex.home.Kid
import app.renridex.home.kidDoing
import app.renridex.home.kidPill
import com.google.android.gms.internal.play_billing.v0_2

@Composable
private fun KidPills(items: List<Kid>, ctx: String, nowAtTime: Long, callbacks: HomeCallbacks) {
    // If kidPill returns null, the function returns at once and draws nothing, not even the
    // overflow chip.
    val pill = kidPill(items, ctx) ?: return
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
            KidAvatar(pill, 24.dp, 12.5.dp)
            // The label comes from kidDoing with nowAtTime, so it changes whenever the caller
            // passes a new time. It is held to one line so the chip height stays fixed.
            Text(
                text = kidDoing(pill, nowAtTime),
                maxLines = 1,
                style = body(13.5f, u_2.k, Color.White),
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
                    style = body(13.0f, u_2.l, Color.White),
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
private fun KindNote(comfort: Comfort, callbacks: HomeCallbacks) {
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
            style = body(13.0f, u_2.l, C.peach),
        )
    }
}

@Composable
private fun NavIcon(description: String, onClick: () -> Unit, icon: DrawScope.(Color) -> Unit) {
    // The 44dp box is the touch target, and the drawing inside it is only 21dp. The same
    // description is used both as the click label and by describedAs.
    Box(
        modifier = describedAs(
            Modifier
                .size(44.dp)
                .clickable(onClickLabel = description, role = Role.Button, onClick = onClick),
            description,
        ),
        contentAlignment = Alignment.Center,
    ) {
        Canvas(modifier = v0_2.e(Modifier.size(21.dp), 0.82f)) {
            // Icons are drawn on a 24-unit grid and scaled to the canvas.
            scale(scaleX = size.width / 24.0f, scaleY = size.height / 24.0f, pivot = Offset.Zero) {
                // At a density of 2, the canvas is 42px wide, so the scale is 42 / 24 = 1.75. The
                // grid point (24, 24) then lands on the canvas's bottom-right corner.
                icon(Color.White)
            }
        }
    }
}

@Composable
private fun Orb(look: SkyLook, match: String, modifier: Modifier = Modifier) {
    // The fixed 44dp size is added after the caller's modifier. All the painting is left to
    // drawOrb, using look and match.
    Canvas(modifier = modifier.size(44.dp)) {
        drawOrb(look, match)
    }
}
