/*
 * Edits or removes one entry of the parents list by rebuilding the whole list from cur and passing
 * the toJson result to onSave. The text field edits a local draft, which is committed only when
 * focus is lost or Done is pressed, and only if it differs from parent.name. Remove drops the
 * entry without using the draft. Every save is computed from cur, so the caller must pass the
 * current list.
 */
package app.renridex

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.unit.dp
import app.renridex.core.Parent
import kotlinx.serialization.json.JsonElement

// One editable entry of the parents list; the first of each pair is the parent's id, the second its name.
@Composable
internal fun ParentsRow(
    parent: Parent,
    onSave: (JsonElement) -> Unit,
    cur: List<Pair<String?, String>>,
    toJson: (List<Pair<String?, String>>) -> JsonElement,
) {
    // The keys reset the draft when this row shows another entry or the stored name changes;
    // without them a stale draft would survive recomposition.
    val nameState = remember(parent.id, parent.name) { mutableStateOf(parent.name) }
    var name by nameState
    Row(
        modifier = Modifier.fillMaxWidth().heightIn(min = 52.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        BasicTextField(
            value = name,
            onValueChange = { name = it },
            modifier = Modifier.weight(1f).onFocusLost {
                saveNameOnFocusLost(parent, { onSave(toJson(it)) }, cur, nameState)
            },
            textStyle = body(15.5f, FontWeight.Medium),
            keyboardOptions = KeyboardOptions(
                capitalization = KeyboardCapitalization.Words,
                imeAction = ImeAction.Done,
            ),
            keyboardActions = KeyboardActions(onDone = {
                if (name != parent.name) {
                    // Repeats the focus-loss commit so Done saves without focus having to move.
                    onSave(toJson(cur.map { if (it.first == parent.id) Pair(it.first, name) else it }))
                }
            }),
            singleLine = true,
            cursorBrush = SolidColor(C.moon),
        )
        // Filters by id only, so any unsaved draft is discarded along with every pair whose first
        // equals parent.id.
        Text(
            "Remove",
            modifier = Modifier.clickable { removeParent(onSave, cur, parent) }.padding(8.dp),
            style = body(13.5f, FontWeight.SemiBold, C.coral),
        )
    }
}

/** The name field's commit on focus loss: the list with this entry renamed goes to onSave. */
internal fun saveNameOnFocusLost(
    parent: Parent,
    onSave: (List<Pair<String?, String>>) -> Unit,
    cur: List<Pair<String?, String>>,
    nameState: MutableState<String>,
) {
    val name by nameState
    // Skips the save when the draft equals the stored name, so moving focus through
    // the field without typing writes nothing.
    if (name != parent.name) {
        // Matching is by equality on the first element, and list order is kept; e.g.
        // cur [(a,Mum),(b,Dad)] with draft "Mama" for id a gives [(a,Mama),(b,Dad)].
        // Every pair sharing that id is renamed.
        onSave(cur.map { if (it.first == parent.id) Pair(it.first, name) else it })
    }
}
