/*
 * Offers a way out that reports null to onDone, the same value that ImportDialogSync reports after
 * a successful connect.
 */
package app.renridex

import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

/**
 * The dialog's "Cancel" button. It closes the dialog without a result and is disabled while
 * a connect run is in flight.
 */
internal class ImportDialogCancel(
    private val onDone: (String?) -> Unit,
    private val busy: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke() {
        // Disabled during a run, so the dialog cannot close while ImportDialogSync may still write
        // busy and problem.
        TextButton(onClick = { onDone(null) }, enabled = !busy.value) {
            Text("Cancel")
        }
    }
}
