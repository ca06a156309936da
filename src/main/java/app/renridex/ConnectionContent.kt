/*
 * Shows the sync status with the home server and the pills to connect, sync now or disconnect.
 * Every value is read from Bridge on each composition. The caller passes in now, which is used to
 * word the age of the last sync.
 */
package app.renridex

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class ConnectionContent(
    private val context: Context,
    private val now: Long,
    private val onConnect: () -> Unit,
) {
    @Composable
    operator fun invoke() {
        val pending = Bridge.outbox(context).size
        // The order of cases decides the text. When Bridge is off, pending changes and errors are
        // ignored, and queued changes outrank the last-sync time. For example, 3 pending with a
        // last error of "Timed out" reads "3 changes waiting for home Wi-Fi. Timed out.", while 1
        // pending drops the plural s.
        val statusText = when {
            !Bridge.on(context) ->
                "Optional. Everything works on this phone without one. Connect to keep in step with the web app on another phone."
            pending > 0 -> {
                val errSuffix = Bridge.lastError(context)?.let { ". $it." } ?: ""
                val s = if (pending == 1) "" else "s"
                "$pending change$s waiting for home Wi-Fi$errSuffix"
            }
            // A last-sync value of zero or below skips the "checked" wording and falls through to
            // plain Connected.
            Bridge.lastSync(context) > 0L ->
                "In step with the home server, checked ${ago(Bridge.lastSync(context), now)}"
            else -> "Connected"
        }
        Text(statusText, style = body(14.5f), modifier = Modifier.padding(vertical = 10.dp))
        Row(
            modifier = Modifier.padding(bottom = 14.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // Bridge.on is read again here, apart from the status text, and only the connect pill
            // is shown as selected.
            if (Bridge.on(context)) {
                Pill("Sync now", selected = false, onClick = { kickBridge(context) })
                Pill("Disconnect", selected = false, onClick = { disconnectBridge(context) })
            } else {
                Pill("Connect to home server", selected = true, onClick = onConnect)
            }
        }
    }

    private fun disconnectBridge(context: Context) {
        Bridge.disconnect(context)
    }

    private fun kickBridge(context: Context) {
        Bridge.kick(context)
    }

}
