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
private fun DeleteSleep(sleep: Sleep, run: (Any?, String) -> Unit, deleting: MutableState<Sleep?>) =
    TextButton(
        onClick = {
            run(Act.delete(sleep.id), "Deleted")
            deleting.value = null
        },
    ) { Text("Delete") }
