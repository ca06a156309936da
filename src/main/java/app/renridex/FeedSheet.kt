/*
 * Shows a bottom sheet for adding or editing one feed, and turns the saved result into a JSON
 * action. feedDraft builds the starting FeedDraft, either from an existing Feed or from the
 * current time. FeedSheet copies that draft into local Compose state, shows a live summary of it,
 * and passes a new FeedDraft to onSave when the button is tapped. feedAction then turns a saved
 * draft into an edit action holding a patch, or into a new-feed action with the patch fields at
 * the top level. Amounts are kept in ml but shown and typed in the caller's unit.
 */
package app.renridex

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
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
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import app.renridex.core.Feed
import app.renridex.core.iso
import app.renridex.core.jsRound
import app.renridex.core.msOf
import app.renridex.home.FEED_SIDES
import app.renridex.home.cap
import app.renridex.home.feedWhat
import app.renridex.home.fromUnit
import app.renridex.home.num1
import app.renridex.home.toUnit
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.datetime.TimeZone

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun FeedSheet(
    init: FeedDraft,
    unit: String,
    byName: String?,
    now: Long,
    zone: TimeZone,
    error: String?,
    onSave: (FeedDraft) -> Unit,
    onDelete: (() -> Unit)?,
    onClose: () -> Unit,
) {
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    // The starting time is capped at now, so a draft whose time is later than now opens showing
    // now.
    var at by remember { mutableLongStateOf(minOf(init.at, now)) }
    var kind by remember { mutableStateOf(init.kind) }
    var side by remember { mutableStateOf(init.side) }
    // Minutes and amount are held as raw text so partial input such as "12." can be typed. The
    // stored ml is converted into the display unit and formatted with num1.
    var minutes by remember { mutableStateOf(init.minutes?.toString() ?: "") }
    var amount by remember {
        mutableStateOf(init.ml?.let { num1(toUnit(it, unit)) } ?: "")
    }
    var note by remember { mutableStateOf(init.note) }

    // Both values are worked out again on every recomposition. Text that does not parse, such as
    // "" or ".", gives null. Otherwise minutes are rounded to a whole number with jsRound, and the
    // amount is converted back to ml with fromUnit.
    val min = minutes.toDoubleOrNull()?.let { jsRound(it).toInt() }
    val ml = amount.toDoubleOrNull()?.let { fromUnit(it, unit) }

    ModalBottomSheet(
        onDismissRequest = onClose,
        sheetState = sheetState,
        shape = RoundedCornerShape(topStart = 26.dp, topEnd = 26.dp),
        containerColor = C.card,
    ) {
        Column(
            modifier = Modifier
                .verticalScroll(rememberScrollState())
                .padding(start = 18.dp, end = 18.dp, bottom = 16.dp)
                .navigationBarsPadding(),
            verticalArrangement = Arrangement.spacedBy(14.dp),
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Column(Modifier.weight(1f)) {
                    // The title and the save label both depend on whether the draft already has an
                    // id, which is what separates editing from adding.
                    Text(
                        (if (init.id != null) "Feed" else "Add a feed").uppercase(),
                        style = body(13f, FontWeight.Bold, C.mint, 0.06.em),
                    )
                    // The headline summary follows the current fields. A side is passed only for
                    // breast feeds, so a side left over from earlier is not shown for a bottle.
                    Text(
                        cap(feedWhat(kind, if (kind == "breast") side else null, min, ml, unit)),
                        style = num(34f),
                    )
                    if (byName != null) {
                        Text("Logged by " + byName, style = body(13f, color = C.mut))
                    }
                }
                // The Delete link appears only when the caller supplies onDelete.
                if (onDelete != null) {
                    Text(
                        "Delete",
                        modifier = Modifier
                            .clickable(onClick = onDelete)
                            .padding(horizontal = 4.dp, vertical = 12.dp),
                        style = body(15f, FontWeight.SemiBold, C.coral),
                    )
                }
            }

            // A time picked here is capped at now as well, so a feed can never be moved into the
            // future.
            TimeCol("Fed at", at, now, zone, false, Modifier.fillMaxWidth()) {
                at = minOf(it, now)
            }

            // A null selection from Segs is ignored and the current kind is kept, so kind never
            // becomes null here.
            Segs("Feed", listOf(
                Pair("breast", "Breast"),
                Pair("bottle", "Bottle"),
            ), kind) { kind = it ?: kind }

            // Only the inputs for the current kind are shown, but both sets of state stay alive.
            // Switching kind back therefore keeps what was typed, and feedAction later drops the
            // fields that do not apply.
            if (kind == "breast") {
                Segs("Side", FEED_SIDES, side) { side = it }
                NumField("Minutes", minutes) { minutes = it }
            } else {
                NumField("Amount (" + unit + ")", amount) { amount = it }
            }
            Field("Note", note, "Anything worth remembering") { note = it }

            // The error comes from the caller. Nothing in the sheet sets it.
            if (error != null) {
                Text(error, style = body(14f, FontWeight.Medium, C.coral))
            }

            // Tapping builds the draft from the current state, and min and ml may be null. The
            // sheet is not closed here.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(min = 58.dp)
                    .background(C.moon, RoundedCornerShape(16.dp))
                    .clickable { onSave(FeedDraft(init.id, at, kind, side, min, ml, note)) },
                contentAlignment = Alignment.Center,
            ) {
                Text(if (init.id != null) "Save" else "Add feed", style = num(19f, C.moonInk, 0f))
            }
        }
    }
}

/**
 * Draws a labelled, bordered single-line text input with a placeholder hint. It is used both for
 * the note and, through NumField, for numbers.
 */
@Composable
internal fun Field(
    label: String,
    value: String,
    hint: String,
    options: KeyboardOptions = KeyboardOptions.Default,
    onValueChange: (String) -> Unit,
) {
    Column(verticalArrangement = Arrangement.spacedBy(5.dp)) {
        Text(label, style = body(12.5f, FontWeight.SemiBold, C.mut))
        BasicTextField(
            value = value,
            onValueChange = onValueChange,
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = 46.dp)
                .border(1.5.dp, C.chipline, RoundedCornerShape(12.dp))
                .background(C.deep, RoundedCornerShape(12.dp))
                .padding(horizontal = 12.dp, vertical = 12.dp),
            textStyle = body(16f),
            keyboardOptions = options,
            singleLine = true,
            cursorBrush = SolidColor(C.moon),
            decorationBox = { inner ->
                // Placeholder shown while the field is empty
                if (value.isEmpty()) {
                    Text(hint, style = body(16f, color = C.mut))
                }
                inner()
            },
        )
    }
}

/**
 * Opens a decimal keyboard. The filter does not limit how many points are typed, so text such as
 * "1.2" parses, while "1.2.3" makes the parsed value above null.
 */
@Composable
internal fun NumField(label: String, value: String, onValueChange: (String) -> Unit) {
    Field(label, value, "Optional", KeyboardOptions(keyboardType = KeyboardType.Decimal)) { v -> filterNumeric(onValueChange, v) }
}

// Keeps only digits and the decimal point
internal fun filterNumeric(onValueChange: (String) -> Unit, v: String) = onValueChange(v.filter { it.isDigit() || it == '.' })

/**
 * Builds the action sent for a saved draft. The shared patch fields are built once and then either
 * nested for an edit or placed at the top level for a new feed.
 */
fun feedAction(d: FeedDraft, by: String?): JsonObject {
    val patch = buildJsonObject {
        put("at", iso(d.at))
        put("kind", d.kind)
        // Surrounding whitespace is removed from the note, and a blank note is sent as JSON null.
        val note = d.note.trim()
        put("note", if (note.isEmpty()) null else note)
        // Breast feeds send side and minutes. Bottle feeds send ml, leave out side, and write
        // minutes as an explicit null.
        if (d.kind == "breast") {
            put("side", d.side)
            put("minutes", d.minutes)
        } else {
            put("ml", d.ml)
            put("minutes", null as Number?)
        }
    }
    return if (d.id != null) {
        buildJsonObject {
            put("type", "feedEdit")
            put("id", d.id)
            put("patch", patch)
        }
    } else {
        buildJsonObject {
            put("type", "feed")
            // by is added only to new feeds, and only when it is not null.
            if (by != null) put("by", by)
            // The patch entries are copied to the top level of the new-feed action rather than
            // nested.
            for ((k, v) in patch) {
                put(k, v)
            }
        }
    }
}

/**
 * Seeds the sheet's draft. An existing feed is copied field by field, with its time parsed by msOf
 * and a null note turned into an empty string.
 */
fun feedDraft(feed: Feed?, kind: String, side: String?, now: Long): FeedDraft {
    return if (feed != null) {
        FeedDraft(
            id = feed.id,
            at = msOf(feed.at),
            kind = feed.kind,
            side = feed.side,
            minutes = feed.minutes,
            ml = feed.ml,
            note = feed.note ?: "",
        )
    } else {
        // 300000 ms is five minutes, so a now of 10:07:30 gives 10:05:00. The side passed in is
        // kept only for breast feeds.
        FeedDraft(
            id = null,
            // Rounded down to the nearest five minutes
            at = (now / 300000) * 300000,
            kind = kind,
            side = if (kind == "breast") side else null,
            minutes = null,
            ml = null,
            note = "",
        )
    }
}
