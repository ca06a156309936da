/*
 * Confirms a sleep deletion: it passes Act.delete for the sleep id and the message "Deleted" to
 * run, then sets deleting to null.
 */
package app.renridex

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import app.renridex.core.Sleep

@Composable
internal fun DeleteSleep(sleep: Sleep, note: MutableState<String?>, toast: MutableState<Toast?>, deleting: MutableState<Sleep?>) =
    TextButton(onClick = { deleteSleep(sleep, note, toast, deleting) }) { Text("Delete") }

internal fun deleteSleep(sleep: Sleep, note: MutableState<String?>, toast: MutableState<Toast?>, deleting: MutableState<Sleep?>) {
    run(note, toast, Act.delete(sleep.id), "Deleted")
    deleting.value = null
}
