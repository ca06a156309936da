/*
 * Runs the connect call off the main thread, then settles the dialog state from its result. It
 * expects the caller to have set busy before it starts.
 */
package app.renridex

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The connect step the dialog kicks off from its button, run inside the button's
 * `launch { … }` coroutine. The connection runs on Dispatchers.IO; afterwards the dialog is
 * no longer busy, and it either closes or shows the returned problem.
 */
internal class ImportDialogSync(
    private val onDone: (String?) -> Unit,
    private val context: Context,
    private val url: MutableState<String>,
    private val key: MutableState<String>,
    private val busy: MutableState<Boolean>,
    private val problem: MutableState<String?>,
) {
    suspend fun run() {
        val p = withContext(Dispatchers.IO) { ImportDialogConnect(context, url, key)() }
        // This runs after withContext returns to the caller's dispatcher, and busy is cleared on
        // both outcomes, so the buttons enable again after a failed attempt too.
        busy.value = false
        // A null result closes the dialog with no message, and any other text shows in the problem
        // line of ImportDialogFields.
        if (p == null) onDone(null) else problem.value = p
    }
}
