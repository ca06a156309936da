/*
 * Defines three modal bottom sheets and one action builder. AddChildSheet adds a child, KidsSheet
 * picks or toggles a child, and RemoveChildSheet confirms a removal. AddChildSheet keeps its form
 * in local remembered state and passes name, sex, birth date and a twin flag to onAdd;
 * childAddAction turns the same kind of values into a JSON object, but takes the sibling's id in
 * place of the flag. The sheets hold no state of their own beyond that form. Each choice goes out
 * through a callback, and each sheet shows the caller's error text in coral. All three share the
 * same full-height sheet shell and use SheetHead for the heading.
 */
package app.renridex

import android.app.DatePickerDialog
import android.content.Context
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
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import app.renridex.core.local
import app.renridex.home.Kid
import app.renridex.home.ageText
import app.renridex.home.dateLabel
import app.renridex.home.kidDoing
import kotlinx.datetime.TimeZone
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/**
 * The "sex" key is always written, and a null sex becomes JSON null. For example,
 * childAddAction("Ada", null, "2024-03-01", "k1") gives type, name, sex null and twinOf "k1", with
 * no birthDate key.
 */
fun childAddAction(name: String, sex: String?, birthDate: String?, twinOf: String?): JsonObject = buildJsonObject {
    put("type", "childAdd")
    put("name", name)
    put("sex", sex)
    // A twin takes the sibling's birth date, so only one of the two is sent.
    if (twinOf != null) {
        put("twinOf", twinOf)
    } else if (birthDate != null) {
        put("birthDate", birthDate)
    }
}

/** The add sheet's birth date: a date picker that writes the picked day to born. */
internal fun showDatePicker(now: Long, zone: TimeZone, context: Context, bornState: MutableState<String?>) {
    var born by bornState
    // The picker opens on the picked date, or on today in the given zone,
    // by splitting a yyyy-MM-dd string on dashes. For example,
    // "2024-03-09" gives [2024, 3, 9], and 3 - 1 = 2 is passed as the
    // month.
    val old = (born ?: local(now, zone).date.toString()).split("-").map { it.toInt() }
    // DatePickerDialog months run from 0.
    DatePickerDialog(context, { _, y, m, d ->
        born = "$y-${(m + 1).toString().padStart(2, '0')}-${d.toString().padStart(2, '0')}"
    }, old[0], old[1] - 1, old[2]).show()
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AddChildSheet(
    current: String?,
    now: Long,
    zone: TimeZone,
    error: String?,
    onAdd: (String, String?, String?, Boolean) -> Unit,
    onClose: () -> Unit
) {
    // Skipping the partially expanded state makes the sheet open straight to full height, so the
    // form is never half shown.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    val context = LocalContext.current
    // The form fields live only while the sheet is in composition, so closing and reopening the
    // sheet starts from an empty form.
    val nameState = remember { mutableStateOf("") }
    var name by nameState
    val sexState = remember { mutableStateOf<String?>(null) }
    var sex by sexState
    val bornState = remember { mutableStateOf<String?>(null) }
    var born by bornState
    val twinState = remember { mutableStateOf(false) }
    var twin by twinState
    // Holds the sheet's own validation message, kept apart from the caller's error so that each
    // can be cleared on its own.
    val problemState = remember { mutableStateOf<String?>(null) }
    val problem by problemState
    ModalBottomSheet(
        onDismissRequest = onClose,
        sheetState = sheetState,
        shape = RoundedCornerShape(topStart = 26.dp, topEnd = 26.dp),
        containerColor = C.card
    ) {
        Column(
            Modifier.verticalScroll(rememberScrollState()).padding(start = 18.dp, end = 18.dp, bottom = 16.dp).navigationBarsPadding(),
            verticalArrangement = Arrangement.spacedBy(14.dp)
        ) {
            SheetHead("Add a child", "Who's joining?")
            Column(verticalArrangement = Arrangement.spacedBy(5.dp)) {
                Text("Name", style = body(12.5f, FontWeight.SemiBold, C.mut))
                BasicTextField(
                    value = name,
                    onValueChange = { if (it.length <= 30) name = it },
                    modifier = Modifier.fillMaxWidth().heightIn(min = 52.dp).background(C.deep, RoundedCornerShape(12.dp)).padding(horizontal = 14.dp, vertical = 15.dp),
                    textStyle = body(16f, FontWeight.Medium),
                    keyboardOptions = KeyboardOptions(capitalization = KeyboardCapitalization.Words),
                    singleLine = true,
                    cursorBrush = SolidColor(C.moon)
                )
            }
            // The empty key stands for "Not saying". A null sex selects it, and picking it maps
            // back to null, so sex is only ever "girl", "boy" or null.
            Segs("Girl or boy", listOf("girl" to "Girl", "boy" to "Boy", "" to "Not saying"), sex ?: "") { sex = it?.takeIf { it.isNotEmpty() } }
            // Turning the twin switch on only hides the field. Any date already picked stays in
            // born and is still passed to onAdd.
            if (!twin) {
                Column(verticalArrangement = Arrangement.spacedBy(5.dp)) {
                    Text("Birth date", style = body(12.5f, FontWeight.SemiBold, C.mut))
                    Box(
                        Modifier.fillMaxWidth().heightIn(min = 52.dp).background(C.deep, RoundedCornerShape(12.dp)).clickable {
                            showDatePicker(now, zone, context, bornState)
                        }.padding(horizontal = 14.dp),
                        contentAlignment = Alignment.CenterStart
                    ) {
                        // A picked date shows as dateLabel's text plus the year taken from the
                        // first four characters. With nothing picked, the placeholder is drawn in
                        // the muted colour.
                        Text(
                            born?.let { b -> dateLabel(b) + ", " + b.take(4) } ?: "Pick a date",
                            style = body(16f, FontWeight.Medium, if (born == null) C.mut else C.ink)
                        )
                    }
                }
            }
            // The twin option appears only when there is a current child, and current is shown as
            // that sibling's name.
            if (current != null) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Column(modifier = Modifier.weight(1f).padding(end = 10.dp)) {
                        Text(current + "'s twin", style = body(15.5f, FontWeight.SemiBold))
                        Text("Same birth date, and starts with " + current + "'s bedtime and nap settings.", style = body(13f, color = C.mut))
                    }
                    Switch(
                        twin, onCheckedChange = { twin = it },
                        colors = SwitchDefaults.colors(
                            checkedThumbColor = C.moonInk, checkedTrackColor = C.moon,
                            uncheckedThumbColor = C.soft, uncheckedTrackColor = C.deep, uncheckedBorderColor = C.chipline,
                        )
                    )
                }
            }
            // The local message wins over the caller's error. Once the name passes and problem is
            // cleared, the caller's error shows again.
            val shown = problem ?: error
            if (shown != null) {
                Text(shown, style = body(14f, FontWeight.Medium, C.coral))
            }
            Box(
                Modifier.fillMaxWidth().heightIn(min = 58.dp).background(C.moon, RoundedCornerShape(16.dp)).clickable {
                    onAddClick(onAdd, nameState, problemState, sexState, bornState, twinState)
                },
                contentAlignment = Alignment.Center
            ) {
                Text(if (!name.isBlank()) "Add " + name.trim() else "Add", style = num(19f, C.moonInk, 0f))
            }
        }
    }
}

/** The add sheet's Add button. */
internal fun onAddClick(
    onAdd: (String, String?, String?, Boolean) -> Unit, nameState: MutableState<String>, problemState: MutableState<String?>,
    sexState: MutableState<String?>, bornState: MutableState<String?>, twinState: MutableState<Boolean>,
) {
    val name by nameState
    var problem by problemState
    val sex by sexState
    val born by bornState
    val twin by twinState
    // A name of only spaces counts as blank. A valid name goes to onAdd untrimmed:
    // "  Ada " is passed as typed, while the button reads "Add Ada".
    if (name.isBlank()) {
        problem = "Add a name"
    } else {
        problem = null
        onAdd(name, sex, born, twin)
    }
}

/**
 * Lists the children with a shared "together" entry at the top. Taps are routed to onTogether,
 * onPick, onToggle and onAdd, and the sheet itself makes no changes.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun KidsSheet(
    kids: List<Kid>,
    mine: String,
    together: Boolean,
    now: Long,
    zone: TimeZone,
    error: String?,
    onPick: (String) -> Unit,
    onTogether: () -> Unit,
    onToggle: (Kid) -> Unit,
    onAdd: () -> Unit,
    onClose: () -> Unit
) {
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    ModalBottomSheet(
        onDismissRequest = onClose,
        sheetState = sheetState,
        shape = RoundedCornerShape(topStart = 26.dp, topEnd = 26.dp),
        containerColor = C.card
    ) {
        Column(
            Modifier.verticalScroll(rememberScrollState()).padding(start = 18.dp, end = 18.dp, bottom = 16.dp).navigationBarsPadding(),
            verticalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            SheetHead("Your children", "Who are you looking at?")
            val togetherShape = RoundedCornerShape(16.dp)
            // The together row gets the moon outline whenever together is true. Only then is every
            // child row left without one.
            Row(
                Modifier
                    .fillMaxWidth()
                    .background(C.deep, togetherShape)
                    .then(if (together) Modifier.border(1.5.dp, C.moon, togetherShape) else Modifier)
                    .clickable(onClick = onTogether)
                    .padding(start = 12.dp, top = 8.dp, end = 12.dp, bottom = 8.dp)
                    .heightIn(min = 52.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Box(Modifier.size(42.dp).background(C.line, CircleShape), contentAlignment = Alignment.Center) {
                    // The badge shows how many children there are, not an avatar.
                    Text(kids.size.toString(), style = num(18f, C.ink, 0f))
                }
                Column(modifier = Modifier.weight(1f)) {
                    // The wording says "Both" only for exactly two children and "Everyone" for any
                    // other count.
                    Text(if (kids.size == 2) "Both together" else "Everyone together", style = num(18f, C.ink, 0f), maxLines = 1)
                    Text("A timer and a button each, on one screen", style = body(13.5f, color = C.mut), overflow = TextOverflow.Ellipsis, maxLines = 1)
                }
            }
            for (kid in kids) {
                val shape = RoundedCornerShape(16.dp)
                Row(
                    Modifier
                        .fillMaxWidth()
                        .background(C.deep, shape)
                        .then(if (kid.id == mine && !together) Modifier.border(1.5.dp, C.moon, shape) else Modifier)
                        .padding(start = 8.dp, top = 8.dp, end = 12.dp, bottom = 8.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Only this inner row picks the child. Because the asleep button sits outside
                    // it, tapping that button toggles without also picking.
                    Row(
                        Modifier.weight(1f).heightIn(min = 52.dp).clickable { onPick(kid.id) }.padding(start = 4.dp),
                        horizontalArrangement = Arrangement.spacedBy(12.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        KidAvatar(kid, 42.dp, 18f)
                        Column(Modifier.weight(1f)) {
                            Text(kid.name, style = num(18f, C.ink, 0f), overflow = TextOverflow.Ellipsis, maxLines = 1)
                            // Empty parts are dropped before joining, so a single part shows with
                            // no separator. If both parts are empty, the line is blank.
                            Text(
                                listOf(ageText(kid.birthDate, now, zone), kidDoing(kid, now)).filter { it.isNotEmpty() }.joinToString(" · "),
                                style = body(13.5f, color = C.mut),
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 1
                            )
                        }
                    }
                    // Only the exact state "asleep" counts as sleeping. Any other value shows the
                    // "Asleep" button.
                    val asleep = kid.state == "asleep"
                    Box(
                        Modifier
                            .heightIn(min = 44.dp)
                            .then(
                                if (asleep) Modifier.border(1.5.dp, C.chipline, RoundedCornerShape(12.dp))
                                else Modifier.background(C.moon, RoundedCornerShape(12.dp))
                            )
                            .clickable { onToggle(kid) }
                            .padding(horizontal = 14.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        // The label names the event to log next: a sleeping child offers "Woke up"
                        // and any other child offers "Asleep". onToggle receives the whole Kid,
                        // and the callback decides what to record.
                        Text(if (asleep) "Woke up" else "Asleep", style = body(14f, FontWeight.Bold, if (asleep) C.ink else C.moonInk))
                    }
                }
            }
            // The caller's error sits below the list and above the add entry, so it stays near the
            // actions that can cause it.
            error?.let { Text(it, style = body(14f, FontWeight.Medium, C.coral)) }
            Box(Modifier.fillMaxWidth().heightIn(min = 48.dp).clickable(onClick = onAdd), contentAlignment = Alignment.Center) {
                Text("+  Add a child", style = body(15f, FontWeight.SemiBold, C.acc))
            }
        }
    }
}

/**
 * Confirms removing one child. onRemove is the only destructive path, and the "Keep" button simply
 * calls onClose, just as dismissing the sheet does.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun RemoveChildSheet(name: String, error: String?, onRemove: () -> Unit, onClose: () -> Unit) {
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    ModalBottomSheet(
        onDismissRequest = onClose,
        sheetState = sheetState,
        shape = RoundedCornerShape(topStart = 26.dp, topEnd = 26.dp),
        containerColor = C.card
    ) {
        // Unlike the other two sheets, this column does not scroll, since its content is short and
        // fixed.
        Column(
            Modifier.padding(start = 18.dp, end = 18.dp, bottom = 16.dp).navigationBarsPadding(),
            verticalArrangement = Arrangement.spacedBy(14.dp)
        ) {
            SheetHead("Remove a child", "Remove " + name + "?")
            Text("Every sleep and feed logged for " + name + " goes with them. The other children are not touched. Save a backup file first if you might want it back.", style = body(15f, color = C.soft))
            error?.let { Text(it, style = body(14f, FontWeight.Medium, C.coral)) }
            Box(
                Modifier.fillMaxWidth().heightIn(min = 58.dp).background(C.coral, RoundedCornerShape(16.dp)).clickable(onClick = onRemove),
                contentAlignment = Alignment.Center
            ) {
                // Dark text is drawn on the coral button so the label stays readable against that
                // fill.
                Text("Remove " + name, style = num(19f, Color(0xFF2A0D07), 0f))
            }
            // This button does the same as dismissing the sheet, and gives an explicit way out
            // that sits next to the destructive button.
            Box(Modifier.fillMaxWidth().heightIn(min = 48.dp).clickable(onClick = onClose), contentAlignment = Alignment.Center) {
                Text("Keep " + name, style = body(15f, FontWeight.SemiBold, C.acc))
            }
        }
    }
}

@Composable
internal fun SheetHead(title: String, subtitle: String) {
    Column {
        Text(title.uppercase(), style = body(13f, FontWeight.Bold, C.moon, 0.06.em))
        Text(subtitle, style = num(28f))
    }
}
