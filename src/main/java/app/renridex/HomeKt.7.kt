/*
 * Draws the home screen that shows all kids together and routes taps to the callbacks in
 * HomeCallbacks. TogetherScreen picks the day or night sky from the cards' sleep states. It lays
 * out a header row, then the kid cards in rows of two, then a shared toggle button. The private
 * draw helpers take a DrawScope and paint small marks into whatever bounds they are given. The
 * click helpers forward one value to the matching callback.
 */
package app.renridex

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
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
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.renridex.core.Feed
import app.renridex.core.Sleep
import app.renridex.home.KidCard
import app.renridex.home.RowKind
import app.renridex.home.Sky
import app.renridex.home.TodayRow

/**
 * Passes the opposite of the current shared state, so when every kid is asleep the button sends
 * false (woke up), and when every kid is awake it sends true.
 */
private fun allKidsToggle(callbacks: HomeCallbacks, allAsleep: Boolean) {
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

private fun rowClick(callbacks: HomeCallbacks, sleep: Sleep) {
    // Hands the tapped row's Sleep straight to onRow.
    callbacks.onRow.invoke(sleep)
}

// Dashed vertical rail on the left edge, colored by the row kind.
private fun drawRowKindLine(row: TodayRow, canvas: DrawScope) {
    val kind = row.kind
    val mint: Color
    // QUIET rows get mint and SKIP rows get mut. Every other kind falls back to edge.
    when (kind) {
        RowKind.QUIET -> mint = C.mint
        RowKind.SKIP -> mint = C.mut
        else -> mint = C.edge
    }
    // The inset is half of the 3 dp stroke, so the line's left edge sits exactly on x = 0 and is
    // not cut off.
    val inset = 1.5f
    with(canvas) {
        drawLine(
            mint,
            Offset(inset.dp.toPx(), 0f),
            Offset(inset.dp.toPx(), size.height),
            strokeWidth = 3.dp.toPx(),
            pathEffect = PathEffect.dashPathEffect(floatArrayOf(5.dp.toPx(), 4.dp.toPx()))
        )
    }
}

// Downward chevron.
private fun drawRowKindMark(canvas: DrawScope) {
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
private fun drawTodayDot(canvas: DrawScope) {
    with(canvas) {
        drawCircle(
            C.mint,
            size.minDimension / 2f - 1.dp.toPx(),
            style = Stroke(2.dp.toPx(), pathEffect = PathEffect.dashPathEffect(floatArrayOf(2.dp.toPx(), 2.dp.toPx())))
        )
    }
}

private fun feedSheetClick(callbacks: HomeCallbacks, feed: Feed) {
    // Passes the feed together with its own kind, so the callback receives both values from the
    // same Feed.
    callbacks.onFeedSheet.invoke(feed, feed.kind)
}
