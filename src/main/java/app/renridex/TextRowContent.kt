/*
 * Draws a row with a weighted title label and a right-aligned single-line field that edits a local
 * draft of value. The draft reaches onDone only when the keyboard Done action fires or the field
 * loses focus, and only if it then differs from value. Typing alone never calls onDone.
 */
package app.renridex

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

internal class TextRowContent(
    val hint: String,
    val title: String,
    val value: String,
    val onDone: (String) -> Unit,
) {
    @Composable
    operator fun invoke() {
        // Keyed on value, so a new value from the caller resets the draft, while the user's edits
        // survive other recompositions.
        val valueState = remember(value) { mutableStateOf(value) }
        Row(Modifier.fillMaxWidth().heightIn(min = 56.dp).padding(vertical = 6.dp), verticalAlignment = Alignment.CenterVertically) {
            Label(title, null, Modifier.weight(1f))
            // The field reads and writes only valueState, so the caller sees nothing until one of
            // the two commit paths runs.
            BasicTextField(valueState.value, { valueState.value = it },
                modifier = Modifier.widthIn(120.dp, 200.dp).onFocusLost { onFieldFocusLost(value, onDone, valueState) },
                textStyle = body(15f, FontWeight.Medium, C.moon).copy(textAlign = TextAlign.End),
                keyboardOptions = KeyboardOptions(capitalization = KeyboardCapitalization.Words, imeAction = ImeAction.Done),
                keyboardActions = KeyboardActions(onDone = { onKeyboardActionDone(value, onDone, valueState) }),
                singleLine = true,
                cursorBrush = SolidColor(C.moon),
                decorationBox = { innerTextField -> TextRowDecoration(hint, valueState)(innerTextField) })
        }
    }

    /**
     * Compares with the value the row was built with: value "Baby" and draft "Baby" call nothing,
     * while draft "Babe" calls onDone("Babe").
     */
    private fun onKeyboardActionDone(value: String, onDone: (String) -> Unit, valueState: MutableState<String>) {
        if (valueState.value != value) onDone(valueState.value)
    }

    /**
     * Same check for focus loss, so leaving the field unchanged reports nothing.
     */
    private fun onFieldFocusLost(value: String, onDone: (String) -> Unit, valueState: MutableState<String>) {
        if (valueState.value != value) onDone(valueState.value)
    }
}
