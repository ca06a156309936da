/*
 * Bottom-sheet editor for one sleep record, plus the helpers that turn a stored Sleep into an
 * editable draft and a finished draft into a JSON add-or-edit action. draftOf fills a SleepDraft,
 * and SleepSheet copies it into local state. The user changes the two times through TimeCol, using
 * a clock dialog or five-minute nudges. Kind, where and how are set through Segs, and there is a
 * free-text note. Tapping the save box builds a new SleepDraft for onSave, which sleepAction can
 * turn into JSON. All times are epoch milliseconds, and the editing steps keep them from moving
 * past now.
 */
package app.renridex

import android.app.TimePickerDialog
import android.widget.TimePicker
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import app.renridex.core.Sleep
import app.renridex.core.iso
import app.renridex.core.local
import app.renridex.core.msOf
import app.renridex.home.Joinable
import app.renridex.home.WHERE
import app.renridex.home.dateLabel
import app.renridex.home.dur
import app.renridex.home.midnight
import app.renridex.home.mins
import app.renridex.home.time
import java.util.Locale
import kotlinx.datetime.TimeZone
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonObject

/**
 * Value and label pairs for Segs. The first string is what lands in the draft's how field and the
 * JSON, and the second is only shown.
 */
val HOW = listOf(
    "own" to "Alone", "feeding" to "Feeding", "rocked" to "Rocked",
    "held" to "Held", "patted" to "Patted", "moving" to "Moving",
)

/**
 * Small bordered button. When on is false its text is greyed and the clickable is disabled, so
 * onClick cannot fire.
 */
@Composable
internal fun Nudge(text: String, on: Boolean, modifier: Modifier, onClick: () -> Unit) {
    Box(
        modifier.heightIn(min = 40.dp)
            .border(1.5.dp, C.chipline, RoundedCornerShape(10.dp))
            .clickable(enabled = on, onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        Text(text, style = body(14f, FontWeight.Bold, if (on) C.ink else C.mut))
    }
}

/** Segmented picker; tapping the selected option again reports null. With [wrap], options go three to a row. */
@Composable
fun Segs(label: String, options: List<Pair<String, String>>, v: String?, wrap: Boolean = false, onPick: (String?) -> Unit) {
    Column(verticalArrangement = Arrangement.spacedBy(5.dp)) {
        Text(label, style = body(12.5f, FontWeight.SemiBold, C.mut))
        // With wrap, the six HOW options become two rows of three. A shorter last row still gives
        // each cell weight(1f), so its cells stretch wider.
        val opts = if (wrap) {
            options.chunked(3)
        } else {
            listOf(options)
        }
        Column(
            Modifier.fillMaxWidth().background(C.deep, RoundedCornerShape(12.dp)).padding(3.dp),
            verticalArrangement = Arrangement.spacedBy(2.dp),
        ) {
            opts.forEach { row ->
                Row(horizontalArrangement = Arrangement.spacedBy(2.dp)) {
                    // If v matches no option value, nothing is highlighted, so a null or unknown
                    // value shows as no choice.
                    row.forEach { (value, text) ->
                        val sel = value == v
                        Box(
                            Modifier.weight(1f).heightIn(min = 44.dp)
                                .then(
                                    if (sel) Modifier.background(C.moon, RoundedCornerShape(9.dp)) else Modifier,
                                ).clickable { onPick(if (sel) null else value) },
                            contentAlignment = Alignment.Center,
                        ) {
                            Text(
                                text,
                                maxLines = 1,
                                style = body(
                                    14f,
                                    if (sel) FontWeight.Bold else FontWeight.Medium,
                                    if (sel) C.moonInk else C.ink,
                                ),
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Field state is seeded from init inside remember with no keys, so a different init passed while
 * the sheet stays composed leaves the fields unchanged.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SleepSheet(
    init: SleepDraft, title: String, now: Long, zone: TimeZone, babyThe: String, error: String?,
    onSave: (SleepDraft) -> Unit, onDelete: (() -> Unit)?, onClose: () -> Unit, byLine: String = "",
    joins: List<Joinable> = emptyList(), onJoin: (String) -> Unit = {},
) {
    val sheet = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    var kind by remember { mutableStateOf(init.kind) }
    var start by remember { mutableLongStateOf(init.start) }
    var end by remember { mutableStateOf(init.end) }
    var where by remember { mutableStateOf(init.where) }
    var how by remember { mutableStateOf(init.how) }
    var note by remember { mutableStateOf(init.note) }
    // A saved sleep without an end is still going on.
    val open = init.id != null && init.end == null
    ModalBottomSheet(
        onDismissRequest = onClose,
        sheetState = sheet,
        shape = RoundedCornerShape(topStart = 26.dp, topEnd = 26.dp),
        containerColor = C.card,
    ) {
        Column(
            Modifier.verticalScroll(rememberScrollState())
                .padding(start = 18.dp, end = 18.dp, bottom = 16.dp)
                .imePadding(),
            verticalArrangement = Arrangement.spacedBy(14.dp),
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Column(Modifier.weight(1f)) {
                    Text(
                        title.uppercase(),
                        style = body(13f, FontWeight.Bold, if (kind == "night") C.night else C.nap, 0.06.em),
                    )
                    // The shown span runs from start to end, or to now while end is null. maxOf
                    // clamps it to 0 when start is later than end.
                    Text(dur(maxOf(0L, mins(start, end ?: now))), style = num(44f))
                    if (byLine.isNotEmpty()) {
                        Text(byLine, style = body(13f, color = C.mut))
                    }
                }
                if (onDelete != null) {
                    Text(
                        "Delete",
                        Modifier.clickable(onClick = onDelete).padding(horizontal = 4.dp, vertical = 12.dp),
                        style = body(15f, FontWeight.SemiBold, C.coral),
                    )
                }
            }
            Row(horizontalArrangement = Arrangement.spacedBy(16.dp)) {
                TimeCol("Fell asleep", start, now, zone, false, Modifier.weight(1f)) { start = it }
                // While end is null this column shows now. When open, TimeCol disables its
                // controls, so end cannot be set and save keeps it null.
                TimeCol("Woke up", end ?: now, now, zone, open, Modifier.weight(1f)) { end = it }
            }
            // Tapping the selected kind again reports null, and falling back to the current kind
            // keeps it always nap or night. Where and how, by contrast, can be cleared.
            Segs("Counts as", listOf("nap" to "Nap", "night" to "Night"), kind) { kind = it ?: kind }
            Segs("Where", WHERE, where) { where = it }
            Segs("How $babyThe fell asleep", HOW, how, true) { how = it }
            Column(verticalArrangement = Arrangement.spacedBy(5.dp)) {
                Text("Note", style = body(12.5f, FontWeight.SemiBold, C.mut))
                BasicTextField(
                    note,
                    { note = it },
                    Modifier.fillMaxWidth().heightIn(min = 46.dp)
                        .border(1.5.dp, C.chipline, RoundedCornerShape(12.dp))
                        .background(C.deep, RoundedCornerShape(12.dp))
                        .padding(horizontal = 12.dp, vertical = 12.dp),
                    textStyle = body(16f),
                    cursorBrush = SolidColor(C.moon),
                    decorationBox = { inner ->
                        if (note.isEmpty()) {
                            Text("Optional", style = body(16f, color = C.mut))
                        }
                        inner()
                    },
                )
            }
            if (joins.isNotEmpty()) {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    Text("Really one nap?", style = body(12.5f, FontWeight.SemiBold, C.mut))
                    joins.forEach { j ->
                        Column(
                            Modifier.fillMaxWidth()
                                .border(1.5.dp, C.chipline, RoundedCornerShape(12.dp))
                                .clickable { onJoin(j.id) }
                                .padding(horizontal = 14.dp, vertical = 11.dp),
                        ) {
                            Text("Join with Nap ${j.n}", style = body(15f, FontWeight.SemiBold))
                            // An unfinished neighbouring nap is shown as running to now.
                            val span = j.end?.let { "${time(j.start, zone)} to ${time(it, zone)}" }
                                ?: "${time(j.start, zone)} to now"
                            // A gap of zero or less is described as directly following, with no
                            // pause.
                            val gap = if (j.gap > 0L) "${dur(j.gap)} awake between, kept as a pause" else "right after"
                            Text("$span · $gap", style = body(13f, color = C.mut))
                        }
                    }
                }
            }
            error?.let {
                Text(it, style = body(14f, FontWeight.Medium, C.coral))
            }
            Box(
                Modifier.fillMaxWidth().heightIn(min = 58.dp)
                    .background(C.moon, RoundedCornerShape(16.dp))
                    .clickable {
                        // A finished or new record gets end = now at tap time if end was never
                        // edited. New drafts therefore always carry an end, which sleepAction's
                        // add branch relies on. Only an open record keeps end null.
                        onSave(SleepDraft(init.id, kind, start, if (open) null else end ?: now, where, how, note))
                    },
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    if (init.id != null) {
                        "Save"
                    } else {
                        "Add sleep"
                    },
                    style = num(19f, C.moonInk, 0f),
                )
            }
        }
    }
}

/**
 * Label, time box and nudge pair for one end of a sleep. Every change goes out through onChange,
 * and the caller owns the value. With still set, the box reads "Still asleep" and neither the
 * dialog nor the nudges respond.
 */
@Composable
fun TimeCol(label: String, value: Long, now: Long, zone: TimeZone, still: Boolean, modifier: Modifier, onChange: (Long) -> Unit) {
    val context = LocalContext.current
    Column(modifier, verticalArrangement = Arrangement.spacedBy(6.dp)) {
        Text(
            if (still) label else "$label · ${dayWord(value, now, zone)}",
            style = body(12.5f, FontWeight.SemiBold, C.mut),
        )
        Box(
            Modifier.fillMaxWidth().heightIn(min = 52.dp)
                .border(1.5.dp, C.chipline, RoundedCornerShape(12.dp))
                .background(C.deep, RoundedCornerShape(12.dp))
                .clickable(enabled = !still) {
                    // The dialog opens at the value's local hour and minute in 12-hour mode. Its
                    // result is rebuilt on the value's own day, not today.
                    val local = local(value, zone)
                    TimePickerDialog(context, { _: TimePicker, h, mi ->
                        val v = (h * 60 + mi) * 60_000L + midnight(value, zone)
                        // A picked time later than now belongs to the day before.
                        onChange(if (v > now) v - 86_400_000L else v)
                    }, local.hour, local.minute, false).show()
                }
                .padding(horizontal = 12.dp),
            contentAlignment = Alignment.CenterStart,
        ) {
            Text(if (still) "Still asleep" else time(value, zone), style = num(22f, if (still) C.mut else C.ink))
        }
        Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            // Minus has no lower limit. It can push start before an earlier day, and dayWord then
            // changes to yesterday or a weekday.
            Nudge("− 5", !still, Modifier.weight(1f)) { onChange(value - 5 * 60_000L) }
            // Plus is enabled only while the result stays at or before now, and minOf clamps it to
            // now anyway.
            Nudge("+ 5", !still && value + 5 * 60_000L <= now, Modifier.weight(1f)) {
                onChange(minOf(now, value + 5 * 60_000L))
            }
        }
    }
}

private fun dayWord(ms: Long, now: Long, zone: TimeZone): String {
    // The whole-day difference between the two local midnights is rounded. A 23-hour day across a
    // clock change gives 82,800,000 / 86,400,000 ≈ 0.96, which still rounds to 1 and reads as
    // yesterday.
    val diff = kotlin.math.round((midnight(now, zone) - midnight(ms, zone)) / 86_400_000.0).toLong()
    return when (diff) {
        0L -> "today"
        1L -> "yesterday"
        else -> local(ms, zone).date.let {
            val day = it.dayOfWeek.name.take(3).lowercase().replaceFirstChar { ch -> ch.titlecase(Locale.ROOT) }
            "$day ${dateLabel(it.toString())}"
        }
    }
}

/**
 * A null note becomes the empty string so the text field always has text. Both timestamps are
 * converted with msOf, and a missing end stays null.
 */
fun draftOf(s: Sleep) = SleepDraft(
    s.id, s.kind, msOf(s.start), s.end?.let { msOf(it) }, s.where, s.how, s.note ?: "",
)

/** Builds the JSON action that adds a new sleep or patches an existing one. */
fun sleepAction(d: SleepDraft, by: String?): JsonObject = buildJsonObject {
    // The add branch always sends end, using !!. Drafts saved from SleepSheet with no id always
    // have one.
    if (d.id == null) {
        put("type", "add")
        // by is left out entirely when null, rather than being sent as a JSON null.
        if (by != null) put("by", by)
        put("kind", d.kind)
        put("start", iso(d.start))
        put("end", iso(d.end!!))
        put("where", d.where)
        put("how", d.how)
        // A blank or whitespace-only note is written as JSON null. Otherwise it is sent trimmed.
        put("note", d.note.trim().ifEmpty { null })
    } else {
        put("type", "edit")
        put("id", d.id)
        // The patch always carries kind, where, how, note and start, with null where and how sent
        // as JSON null. end is added only when present, so an open sleep's patch omits the key
        // instead of nulling it.
        putJsonObject("patch") {
            put("kind", d.kind)
            put("where", d.where)
            put("how", d.how)
            put("note", d.note.trim().ifEmpty { null })
            put("start", iso(d.start))
            d.end?.let { put("end", iso(it)) }
        }
    }
}
