/*
 * Builds a modal bottom sheet that shows one FindingView: a heading, the main block's facts, an
 * optional position meter and tick row, the main block's table and text, each nested block in its
 * own panel, and an optional wake-up goal editor. Facts, Table and Words each take an FBlock and
 * draw nothing for the parts it lacks, so the same three serve the main block and every nested
 * block. The goal editor passes a new "HH:mm" string, or null to clear the goal, to onGoal. The
 * caller owns that state and passes any error back in. Dismissing the sheet and pressing Done both
 * call onClose.
 */
package app.renridex

import android.app.TimePickerDialog
import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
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
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.renridex.home.FBlock
import app.renridex.home.FGoal
import app.renridex.home.FFact
import app.renridex.home.FMeter
import app.renridex.home.FindingView

// ─── rendering helpers ──────

// a meter value as an offset along the bar width, capped at the bar's end
private fun scaledX(x: Dp, meter: FMeter, d: Double): Dp =
    x * minOf(1.0, d / meter.top).toFloat()

/**
 * Lays the block's facts out side by side, each with weight 1 so they share the width equally,
 * with a small label above a larger value.
 */
@Composable
internal fun Facts(block: FBlock) {
    // Returning before the Row means an empty fact list adds no zero-height child, so the parent's
    // spacing is not applied around nothing.
    if (block.facts.isEmpty()) return
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.Top,
    ) {
        block.facts.forEach { f: FFact ->
            Column(Modifier.weight(1f)) {
                Text(f.label, style = body(12.5f, FontWeight.Medium, C.mut))
                Text(
                    f.value,
                    style = num(
                        17f,
                        when {
                            // hot is checked first, so a fact flagged both hot and good takes the
                            // coral colour.
                            f.hot -> C.coral
                            f.good -> C.mint
                            else -> C.ink
                        },
                        0f,
                    ),
                )
            }
        }
    }
}

// ─── the sheet ────────────────────────────────

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun FindingSheet(
    v: FindingView,
    error: String?,
    onGoal: (String?) -> Unit,
    onClose: () -> Unit,
) {
    // Skipping the partial state opens the sheet straight to full height, because a collapsed
    // sheet would hide most of this long, scrolling content.
    val sheet = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    // The context is read here, during composition, because the click lambda that opens
    // TimePickerDialog runs outside composition.
    val ctx = LocalContext.current
    ModalBottomSheet(
        onDismissRequest = onClose,
        sheetState = sheet,
        shape = RoundedCornerShape(topStart = 26.dp, topEnd = 26.dp),
        containerColor = C.card,
    ) {
        // Sections are drawn in a fixed order: heading, facts, meter, ticks, table, text, nested
        // blocks, goal, disclaimer, then Done. navigationBarsPadding keeps the Done button above
        // the system navigation bar.
        Column(
            Modifier
                .verticalScroll(rememberScrollState())
                .padding(start = 18.dp, end = 18.dp, bottom = 16.dp)
                .navigationBarsPadding(),
            verticalArrangement = Arrangement.spacedBy(14.dp),
        ) {
            Column {
                Text(
                    v.kicker.uppercase(),
                    style = body(12.5f, FontWeight.Bold, C.moon, 0.06.sp),
                )
                Text(
                    v.title,
                    style = num(24f, letterSpacing = 0f),
                )
            }
            // Only the main block's facts appear here, above the meter. Its table and text come
            // after the tick row.
            Facts(v.main)

            // the position meter
            v.meter?.let { meter ->
                Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    // maxWidth is the bar's measured width, so scaledX maps meter values to dp
                    // along it. For example, with a width of 300dp, top 10, lo 4 and hi 7, the
                    // band starts at 120dp and is 90dp wide.
                    BoxWithConstraints(
                        Modifier
                            .fillMaxWidth()
                            .height(14.dp)
                            .background(C.deep, RoundedCornerShape(7.dp)),
                    ) {
                        Box(
                            Modifier
                                .offset(x = scaledX(maxWidth, meter, meter.lo))
                                .width(scaledX(maxWidth, meter, meter.hi) - scaledX(maxWidth, meter, meter.lo))
                                .height(14.dp)
                                .background(C.mint.copy(alpha = 0.35f), RoundedCornerShape(7.dp)),
                        )
                        // Subtracting 2dp centres the 4dp marker on the value, so a value of 5 on
                        // that bar puts the marker at 148dp. maxOf stops a value near zero from
                        // pushing the marker left of the bar.
                        Box(
                            Modifier
                                .offset(x = maxOf(scaledX(maxWidth, meter, meter.value) - 2.dp, 0.dp))
                                .width(4.dp)
                                .height(14.dp)
                                .background(C.moon, RoundedCornerShape(2.dp)),
                        )
                    }
                    // The range labels sit under the bar: "0" on the left, loLbl centred in the
                    // space that remains, and hiLbl on the right.
                    Row(Modifier.fillMaxWidth()) {
                        Text("0", style = body(12f, color = C.mut))
                        Text(
                            meter.loLbl,
                            Modifier.weight(1f).padding(horizontal = 6.dp),
                            style = body(12f, color = C.mut),
                            textAlign = TextAlign.Center,
                        )
                        Text(meter.hiLbl, style = body(12f, color = C.mut))
                    }
                }
            }

            // the tick row
            v.ticks?.let { ticks ->
                Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    Row(horizontalArrangement = Arrangement.spacedBy(3.dp)) {
                        // Each Boolean becomes one equal-width cell, coral when true. An empty
                        // list still draws the label below.
                        ticks.forEach { bad ->
                            Box(
                                Modifier
                                    .weight(1f)
                                    .height(18.dp)
                                    .background(if (bad) C.coral else C.deep, RoundedCornerShape(3.dp)),
                            )
                        }
                    }
                    Text(v.ticksLabel, style = body(12.5f, color = C.mut))
                }
            }

            Table(v.main)
            Words(v.main)

            // nested blocks
            v.nested.forEach { b ->
                Column(
                    Modifier
                        .fillMaxWidth()
                        .background(C.deep, RoundedCornerShape(14.dp))
                        .padding(14.dp),
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                ) {
                    // A nested block's title is optional. Its facts, table and text use the same
                    // helpers as the main block, all inside one shaded panel.
                    b.title?.let { Text(it, style = body(15f, FontWeight.Medium)) }
                    Facts(b)
                    Table(b)
                    Words(b)
                }
            }

            // ── the wake-up goal control ───────────────
            v.goal?.let { goal ->
                Column(
                    Modifier
                        .fillMaxWidth()
                        .background(C.deep, RoundedCornerShape(14.dp))
                        .padding(14.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text("Wake-up goal", Modifier.weight(1f), style = body(15f, FontWeight.Medium))
                        // tap to open the platform clock picker
                        Box(
                            Modifier
                                .heightIn(min = 44.dp)
                                .border(1.5.dp, C.chipline, RoundedCornerShape(12.dp))
                                .clickable { showTimePicker(goal, ctx, onGoal) }
                                .padding(horizontal = 14.dp),
                            contentAlignment = Alignment.Center,
                        ) {
                            Text(goalClock(goal.target), style = num(18f, C.moon, 0f))
                        }
                    }
                    Text(
                        goal.note,
                        style = body(13.5f, color = C.mut).copy(lineHeight = 19.sp),
                    )
                    // The reset link appears only when a goal has been set. Tapping it calls
                    // onGoal(null), and the suggested time is added in brackets when one exists.
                    if (goal.goal != null) {
                        Text(
                            "Use the app's suggestion" +
                                (goal.suggested?.let { " (${goalClock(it)})" } ?: ""),
                            Modifier
                                .clickable { onGoal(null) }
                                .padding(vertical = 8.dp),
                            style = body(14f, FontWeight.Medium, C.moon),
                        )
                    }
                    // The error is drawn only inside the goal panel, so it stays hidden when
                    // v.goal is null.
                    error?.let {
                        Text(
                            it,
                            style = body(13.5f, FontWeight.SemiBold, C.coral),
                        )
                    }
                }
            }

            Text(
                "Patterns, not proof. Change one thing for a week, then look again.",
                style = body(13f, color = C.mut),
            )
            // Done calls the same onClose as dismissing the sheet, so both ways out behave the
            // same.
            Box(
                Modifier
                    .fillMaxWidth()
                    .heightIn(min = 54.dp)
                    .background(C.moon, RoundedCornerShape(16.dp))
                    .clickable(onClick = onClose),
                contentAlignment = Alignment.Center,
            ) {
                Text("Done", style = num(18f, C.moonInk, 0f))
            }
        }
    }
}

// a header row + body rows, the best cell per row emphasized
@Composable
internal fun Table(block: FBlock) {
    // A block without a table draws nothing.
    val table = block.table ?: return
    Column(Modifier.fillMaxWidth()) {
        Row(Modifier.fillMaxWidth().padding(vertical = 6.dp)) {
            // The empty first header cell has the label column's weight of 1.2, so the remaining
            // headings line up above the value columns.
            Text(
                "",
                Modifier.weight(1.2f),
            )
            table.head.drop(1).forEach { h ->
                Text(
                    h,
                    Modifier.weight(1f),
                    style = body(12.5f, FontWeight.Medium, C.mut),
                )
            }
        }
        // A 1dp divider comes before every row, including the first, which separates the header
        // from the body.
        table.rows.forEachIndexed { i, r ->
            Box(Modifier.fillMaxWidth().height(1.dp).background(C.line))
            Row(Modifier.fillMaxWidth().padding(vertical = 8.dp)) {
                // Column 0 is the row's label. A short row shows empty text instead of throwing.
                Text(
                    r.getOrElse(0) { "" },
                    Modifier.weight(1.2f),
                    style = body(14f, color = C.mut),
                )
                // Only columns 1 and 2 of each row are drawn, whatever the row's length.
                for (col in 1 until 3) {
                    val value = r.getOrElse(col) { "" }
                    // best holds one column index per row. A missing entry defaults to 0, which
                    // never equals 1 or 2, so no cell in that row is emphasised.
                    val isBest = table.best.getOrElse(i) { 0 } == col
                    Text(
                        value,
                        Modifier.weight(1f),
                        style = body(
                            14.5f,
                            if (isBest) FontWeight.Bold else FontWeight.Normal,
                            if (isBest) C.mint else C.ink,
                        ),
                    )
                }
            }
        }
    }
}

// body / why / try
@Composable
internal fun Words(block: FBlock) {
    // Emits up to three Texts straight into the caller's Column, so the caller's spacing separates
    // them. All three share one style with a taller line height.
    val st = body(14.5f).copy(lineHeight = 21.sp)
    block.body?.let { Text(it, style = st) }
    block.why?.let {
        Text(
            buildAnnotatedString {
                // Only the "Why " prefix is bold. The appended text keeps the shared style.
                withStyle(SpanStyle(fontWeight = FontWeight.Medium)) { append("Why ") }
                append(it)
            },
            style = st,
        )
    }
    block.tryText?.let {
        Text(
            buildAnnotatedString {
                // The "Try " prefix is also coloured with C.moon, setting it apart from the "Why "
                // line above.
                withStyle(SpanStyle(color = C.moon, fontWeight = FontWeight.Medium)) { append("Try ") }
                append(it)
            },
            style = st,
        )
    }
}

// ─── an "H:mm" goal shown as a 12-hour clock ────────

private fun goalClock(s: String): String {
    // Parts that don't parse are dropped. If fewer than two numbers remain, the input is shown
    // unchanged, so "7" displays as "7".
    val parts = s.split(":").mapNotNull { it.toIntOrNull() }
    if (parts.size < 2) return s
    // Destructuring takes only the first two numbers, so a trailing seconds field is ignored.
    val (h, min) = parts
    // Hours 0 and 12 both give 0 here, which the next line shows as 12. "00:05" becomes "12:05
    // am", "12:00" becomes "12:00 pm", and "13:45" becomes "1:45 pm".
    val h12 = h % 12
    return "${if (h12 == 0) 12 else h12}:${min.toString().padStart(2, '0')} ${if (h < 12) "am" else "pm"}"
}

/** The wake-up goal's tap: the platform clock picker. */
internal fun showTimePicker(goal: FGoal, ctx: Context, onGoal: (String?) -> Unit) {
    // the platform clock picker, pre-set to the current goal
    val parts = goal.target.split(":").mapNotNull { it.toIntOrNull() }
    // If the stored target doesn't parse, the picker opens at
    // 7:00. A target whose minute part is missing or not a number
    // opens at that hour and 0 minutes.
    val initH = parts.getOrElse(0) { 7 }
    val initM = parts.getOrElse(1) { 0 }
    // The false argument opens the picker in 12-hour mode to match
    // the label. The chosen time is sent back zero-padded, so 7
    // and 5 become "07:05".
    TimePickerDialog(
        ctx,
        { _, h, min ->
            onGoal("${h.toString().padStart(2, '0')}:${min.toString().padStart(2, '0')}")
        },
        initH,
        initM,
        false,
    ).show()
}
