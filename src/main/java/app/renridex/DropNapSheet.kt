/*
 * Shows a modal bottom sheet that lays out a DropNapTrend so a parent can decide whether to stop
 * offering a nap. Data flows one way. tr.days feeds a strip of day bars, the fortnight and week
 * counts feed a summary line, withNap and without feed two Side cards that format bedtimes through
 * clock12, and dropNapRead turns the same trend into a one-sentence verdict. The three buttons
 * only forward to their callbacks, and any dismiss gesture goes to onClose. dropNapRead is a plain
 * function, so it can also be used outside composition.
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
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import app.renridex.core.DropNapTrend
import app.renridex.core.NapSide
import app.renridex.home.dateLabel
import app.renridex.home.dur

/** Your recent naps set beside the typical drop age. Informational, not a diagnosis. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DropNapSheet(
    tr: DropNapTrend,
    the: String,
    onQuiet: () -> Unit,
    onKeep: () -> Unit,
    onLater: () -> Unit,
    onClose: () -> Unit,
) {
    val th = C
    // Skipping the partially expanded state makes the sheet open straight to full height instead
    // of stopping halfway.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    ModalBottomSheet(
        onDismissRequest = onClose,
        sheetState = sheetState,
        shape = RoundedCornerShape(topStart = 26.dp, topEnd = 26.dp),
        containerColor = th.card,
    ) {
        // The vertical scroll keeps the buttons reachable on short screens, and the navigation bar
        // padding keeps them clear of the system bar.
        Column(
            Modifier.verticalScroll(rememberScrollState())
                .padding(start = 18.dp, end = 18.dp, bottom = 16.dp)
                .navigationBarsPadding(),
            verticalArrangement = Arrangement.spacedBy(14.dp),
        ) {
            Column {
                Text("NAPS, LAST 14 DAYS",
                    style = body(13f, FontWeight.Bold, th.moon, 0.06.em))
                Text("Ready to drop the nap?", style = num(28f))
            }

            // One bar per day: napped, no nap, or a dashed outline where the day is unknown.
            Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(5.dp)) {
                    // Every bar has weight 1, so all days share the row width equally. With 14
                    // days, each bar gets one fourteenth of the space left after the 5 dp gaps.
                    tr.days.forEach { d ->
                        val shape = RoundedCornerShape(7.dp)
                        val mod = Modifier.weight(1f).height(26.dp)
                        // napped is a nullable Boolean. True draws a filled bar, false draws a
                        // faint one, and null draws only a dashed outline, so an unknown day stays
                        // visibly different from a day with no nap.
                        when (d.napped) {
                            true -> Box(mod.background(th.nap, shape))
                            false -> Box(mod.background(th.ink.copy(alpha = .10f), shape))
                            null -> Canvas(mod) { drawDashedOutline(this) }
                        }
                    }
                }
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // The left label is the first day's date, and the right label is always the
                    // word "yesterday". Together they assume days run oldest first and end
                    // yesterday. An empty list leaves the left label blank.
                    Text(tr.days.firstOrNull()?.date?.let { dateLabel(it) } ?: "",
                        style = body(12f, color = th.mut))
                    // Both counts use known days as the denominator, so unknown days are left out.
                    // For example, 9 naps over 12 known days reads "napped 9 of 12 days".
                    Text(
                        "napped ${tr.fortnight.napped} of ${tr.fortnight.known} days, " +
                            "${tr.week.napped} of the last ${tr.week.known}",
                        modifier = Modifier.weight(1f),
                        style = body(12f, color = th.mut),
                        textAlign = TextAlign.Center,
                    )
                    Text("yesterday", style = body(12f, color = th.mut))
                }
            }

            // Bedtime and settle time, nap-days beside no-nap days.
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                // Equal weights give the two cards the same width whatever their text.
                Side("Days with a nap", tr.withNap, Modifier.weight(1f))
                Side("Days without", tr.without, Modifier.weight(1f))
            }

            val read = dropNapRead(tr)
            // The Text is skipped when the read is empty. In a spacedBy column, an empty child
            // would still add a 14 dp gap.
            if (read.isNotEmpty()) {
                Text(read, style = body(14.5f, color = th.mut))
            }

            Row(verticalAlignment = Alignment.Top) {
                Box(Modifier.width(3.dp).heightIn(min = 60.dp).background(th.moon))
                Text(
                    "Most children stop napping between 3 and 5. About 1 in 3 have stopped " +
                        "by their third birthday, and nearly all by 5. Some days with and some " +
                        "without is a normal part of it, and it can take a few months.",
                    modifier = Modifier.padding(start = 12.dp),
                    style = body(14.5f, color = th.soft).copy(lineHeight = 22.sp),
                )
            }

            Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                // Clicking any of these only calls its callback. Closing the sheet afterward is
                // left to the caller.
                Box(Modifier.fillMaxWidth().heightIn(min = 58.dp)
                    .background(th.moon, RoundedCornerShape(16.dp))
                    .clickable { onQuiet() },
                    contentAlignment = Alignment.Center,
                ) {
                    Text("Switch to quiet time",
                        style = num(19f, th.moonInk))
                }
                Box(Modifier.fillMaxWidth().heightIn(min = 52.dp)
                    .border(1.5.dp, th.chipline, RoundedCornerShape(16.dp))
                    .clickable { onKeep() },
                    contentAlignment = Alignment.Center,
                ) { Text("Keep offering a nap", style = body(16f, FontWeight.Bold)) }
                Box(Modifier.fillMaxWidth().heightIn(min = 44.dp)
                    .clickable { onLater() },
                    contentAlignment = Alignment.Center,
                ) { Text("Ask me again in 2 weeks", style = body(14f, FontWeight.SemiBold, color = th.soft)) }
            }

            Text(
                "Typical ranges from sleep studies, not medical advice. You can change this " +
                    "any time in Settings, Schedule.",
                modifier = Modifier.fillMaxWidth(),
                style = body(12.5f, color = th.mut),
                textAlign = TextAlign.Center,
            )
        }
    }
}

@Composable
internal fun Side(title: String, side: NapSide?, modifier: Modifier) {
    val th = C
    Column(modifier.background(th.ink.copy(alpha = .06f), RoundedCornerShape(14.dp))
        .padding(horizontal = 12.dp, vertical = 10.dp)) {
        Text(title, maxLines = 1, style = body(12.5f, FontWeight.SemiBold, color = th.mut))
        Text(side?.bedtime?.let { clock12(it) } ?: "—", style = num(20f))
        Text(
            side?.let { "bedtime" + (it.settle?.let { m -> " · ${dur(m)} to settle" } ?: "") }
                ?: "not enough days yet",
            style = body(12.5f, color = th.soft),
        )
    }
}

/**
 * Expects "H:M" in 24-hour form with integer parts. For example, "13:05" becomes "1:05 pm", "0:30"
 * becomes "12:30 am", and "12:00" becomes "12:00 pm" because hour 0 of the 12-hour cycle displays
 * as 12. No time reads "Not set".
 */
internal fun clock12(s: String?): String {
    if (s == null) return "Not set"
    val (h, m) = s.split(":").map { it.toInt() }
    val hr = h % 12
    return "${if (hr == 0) 12 else hr}:${m.toString().padStart(2, '0')} ${if (h < 12) "am" else "pm"}"
}

/** Plain-language read of the bedtime contrast between days with and without a nap. */
fun dropNapRead(tr: DropNapTrend): String {
    // Any missing side or bedtime returns an empty string, and the sheet then shows no read at
    // all.
    val w = tr.withNap ?: return ""
    val wo = tr.without?.takeIf { it.bedtime != null } ?: return ""
    val wb = w.bedtime ?: return ""
    val ob = wo.bedtime ?: return ""
    // Bedtimes are compared as strings, so "19:30" > "19:00" counts as later. This ordering
    // matches clock time when both strings have the same zero-padded width.
    val bedtimeLater = wb > ob
    // Settling counts as longer only when both values are known and the nap-day value is at least
    // 10 higher. For example, 25 against 15 qualifies, but 24 against 15 does not.
    val settleLonger = (w.settle != null && wo.settle != null && w.settle >= wo.settle + 10)
    if (bedtimeLater) {
        val s = "On days with a nap, bedtime ran later"
        return "$s${if (settleLonger) " and took longer" else ""}."
    }
    if (wb < ob) return "On days with a nap, bedtime ran earlier."
    return "Bedtime was about the same either way."
}

/** An unknown day's bar: a dashed outline. */
internal fun drawDashedOutline(d: DrawScope) = with(d) {
    drawRoundRect(
        color = C.ink.copy(alpha = .20f),
        cornerRadius = CornerRadius(7.dp.toPx()),
        style = Stroke(
            width = 1.5.dp.toPx(),
            pathEffect = PathEffect.dashPathEffect(
                floatArrayOf(3.dp.toPx(), 3.dp.toPx())),
        ),
    )
}
