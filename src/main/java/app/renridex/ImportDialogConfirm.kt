/*
 * Draws the confirm button and starts the connect run. All dialog state is passed down as shared
 * MutableState objects, so ImportDialogSync, the label and the fields all see the same values.
 */
package app.renridex

import android.content.Context
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The import dialog's confirm button. It is enabled only while no run is in flight and a key
 * has been entered; a tap clears the last problem, marks the dialog busy and starts
 * [ImportDialogSync]. Its label lives in [ImportDialogConnectLabel].
 */
internal class ImportDialogConfirm(
    private val scope: CoroutineScope,
    private val context: Context,
    private val onDone: (String?) -> Unit,
    private val busy: MutableState<Boolean>,
    private val key: MutableState<String>,
    private val problem: MutableState<String?>,
    private val url: MutableState<String>,
) {
    @Composable
    operator fun invoke() {
        // Busy is set before launching, so the button disables before the run begins. The old
        // problem is cleared so a stale message vanishes while the new attempt runs.
        TextButton(onClick = {
            busy.value = true
            problem.value = null
            scope.launch { ImportDialogSync(onDone, context, url, key, busy, problem).run() }
        }, enabled = !busy.value && !key.value.isBlank()) { ImportDialogConnectLabel(busy)() }
    }
}
