/*
 * Renders the child's settings rows and turns each edit into a one-key JSON patch sent through
 * patch, with every row sharing the same errorState. Current values come from settings. The caller
 * supplies the add and remove callbacks, and whether kids is empty picks which of the two rows
 * appears.
 */
package app.renridex

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import app.renridex.core.Settings
import app.renridex.home.Kid
import kotlinx.serialization.json.put

/** Baby details: name, sex, birth and due dates, and adding or removing another child. */
internal class BabyInfoContent(
    private val settings: Settings,
    private val now: Long,
    private val context: Context,
    private val kids: List<Kid>,
    private val onAddChild: () -> Unit,
    private val errorState: MutableState<String?>,
    private val onRemoveChild: () -> Unit,
    private val baby: String,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        settings.babyName.let { name ->
            val onNameChange = remember { { v: String -> patch(errorState) { put("babyName", v.trim().ifEmpty { null }) } } }
            TextRow("Name", name ?: "", "Add name", onNameChange)
        }
        val sexOptions = listOf(Pair("girl", "Girl"), Pair("boy", "Boy"), Pair("", "Not saying"))
        // The "Not saying" option carries an empty key, which is written as null so that choosing
        // it removes the saved sex.
        val onSexChange = remember { { v: String -> patch(errorState) { put("babySex", v.ifEmpty { null }) } } }
        SegRow("Girl or boy", "Only used for \"she\" or \"he\" in the app's wording", sexOptions, settings.babySex ?: "", onSexChange)
        settings.birthDate.let { birth ->
            val onBirthClick = remember(now, context, settings) { { pickDate(now, context, birth) { v -> patch(errorState) { put("birthDate", v) } } } }
            LinkRow("Birth date", null, dateText(birth), onTap = onBirthClick)
        }
        settings.dueDate.let { due ->
            val onClear = if (due != null) remember { { patch(errorState) { put("dueDate", null as String?) } } } else null
            // With no due date yet, the picker starts from the birth date instead.
            val onDueClick = remember(now, context, settings) { { pickDate(now, context, due ?: settings.birthDate) { v -> patch(errorState) { put("dueDate", v) } } } }
            LinkRow("Due date", "Only used for leap timing. Leave empty if born on the due date.", dateText(due), clear = onClear, onTap = onDueClick)
        }
        if (kids.isEmpty()) {
            LinkRow("Add another child", "A brother, sister or twin. Each child keeps their own sleeps, plan and alerts.", "+", onTap = onAddChild)
        } else {
            RowLine { RemoveChildRow(onRemoveChild, baby).Content() }
        }
    }
}
