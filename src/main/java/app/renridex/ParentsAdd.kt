/*
 * Collects a name in a local draft and appends it to cur as a pair with a null first element when
 * Done is pressed or Add is tapped. The new list goes to onSave as JSON, and the draft is
 * cleared. Blank drafts are never saved: Done ignores them and Add is only shown for non-blank
 * text. Each save builds on the cur passed in, so the caller must pass the updated list back
 * before the next add.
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
import kotlinx.serialization.json.JsonElement

// Input row that appends a new entry (without an id) to the parents list.
@Composable
internal fun ParentsAdd(
    onSave: (JsonElement) -> Unit,
    cur: List<Pair<String?, String>>,
) {
    // Not keyed, so the draft lasts while this composable stays composed, regardless of changes to
    // cur.
    val nameState = remember { mutableStateOf("") }
    var name by nameState
    Row(
        modifier = Modifier.fillMaxWidth().heightIn(min = 52.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        BasicTextField(
            value = name,
            onValueChange = { name = it },
            modifier = Modifier.weight(1f),
            textStyle = body(15.5f),
            keyboardOptions = KeyboardOptions(
                capitalization = KeyboardCapitalization.Words,
                imeAction = ImeAction.Done,
            ),
            // Appends at the end; e.g. cur [(a,Mum)] and "Nan" gives [(a,Mum),(null,Nan)].
            // The name is not trimmed, so surrounding spaces are saved. Clearing brings the
            // placeholder back and hides the Add label.
            keyboardActions = KeyboardActions(onDone = { addParentOnDone(onSave, cur, nameState) }),
            singleLine = true,
            cursorBrush = SolidColor(C.moon),
            decorationBox = { inner -> ParentsAddPlaceholder(name, inner) },
        )
        // isNotBlank matches the Done check, so whitespace alone shows no Add label.
        if (name.isNotBlank()) {
            Text(
                "Add",
                modifier = Modifier.clickable {
                    // Same append and clear as Done, for users who tap instead of using the
                    // keyboard action.
                    addParentOnClick(onSave, cur, nameState)
                }.padding(8.dp),
                style = body(14f, FontWeight.Bold, C.acc),
            )
        }
    }
}
