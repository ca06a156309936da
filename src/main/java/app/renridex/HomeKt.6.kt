/*
 * Draws one row of the today list with Compose, choosing one of three layouts by row kind. NOW
 * rows get a coral "now" marker and FEED rows get a compact line that opens feed editing. Every
 * other kind falls through to a taller sleep-style layout. The first two branches return early,
 * and every branch ends with the same 1dp divider. Taps go to HomeCallbacks, but when the caller
 * passes onToggle the row becomes an expand/collapse control with a rotating chevron instead.
 */
package app.renridex

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.renridex.home.RowKind
import app.renridex.home.TodayRow

// One row of the today list: the "now" marker, a feed line, or a sleep line.
@Composable
private fun TodayLine(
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
            .then(if (feed != null) Modifier.clickable { callbacks.onEditFeed(feed) } else Modifier)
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
    } else if (s != null) rowMod = rowMod.clickable { callbacks.onEditSleep(s) }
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
