/*
 * Picks the connect button's text from the shared busy state, so the label follows the run's start
 * and finish.
 */
package app.renridex

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

/**
 * The connect button's label — "Connecting…" while the run is in flight, "Connect" otherwise.
 */
internal class ImportDialogConnectLabel(private val busy: MutableState<Boolean>) {
    @Composable
    operator fun invoke() {
        // Reading busy.value here makes Compose redraw the label whenever busy changes.
        Text(if (busy.value) "Connecting…" else "Connect")
    }
}
