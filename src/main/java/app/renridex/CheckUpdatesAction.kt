/*
 * Runs an update check with true passed to Updates.check, then clears the shared checking flag so
 * the About row shows its idle label again.
 */
package app.renridex

import android.content.Context
import androidx.compose.runtime.MutableState

internal class CheckUpdatesAction(
    private val context: Context,
    private val checking: MutableState<Boolean>,
) {
    suspend fun run() {
        Updates.check(context, true)
        checking.value = false
    }
}
