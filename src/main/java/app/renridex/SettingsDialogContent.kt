/*
 * Builds the Settings dialog body: the parent choice goes back through onMe, so the caller owns
 * the selection, while the bridge status and buttons read and act on Bridge directly through
 * context. The status text and the button row both branch on Bridge.on, so they always agree on
 * whether the bridge is connected.
 */
package app.renridex

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.renridex.core.Parent

/**
 * The Settings dialog content: which parent this phone is, and the home-server bridge —
 * on/off, last sync, and the offline queue.
 */
@Composable
internal fun SettingsDialogContent(
    context: Context,
    now: Long,
    parents: () -> List<Parent>,
    me: String?,
    onMe: (String?) -> Unit,
    onConnect: () -> Unit,
) {
    Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
        Text("This phone is", style = body(13f, FontWeight.SemiBold, C.soft))
        if (parents().isEmpty()) Text("Add parents in the web app's Settings first.", style = body(14f))
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            parents().forEach { p ->
                // Tapping the selected parent clears the choice.
                Pill(p.name, p.id == me) { selectParent(onMe, p, me) }
            }
        }

        // Home-server bridge.
        Text("Home server", Modifier.padding(top = 8.dp), style = body(13f, FontWeight.SemiBold, C.soft))
        // Outbox size counts the changes not yet sent, and it decides the second status branch.
        val queued = Bridge.outbox(context).size
        Text(
            when {
                !Bridge.on(context) -> "Not connected. Connect to keep in step with the web app on the other phone."
                queued > 0 ->
                    "$queued change${if (queued == 1) "" else "s"} waiting for home Wi-Fi" +
                        (Bridge.lastError(context)?.let { ". $it." } ?: "")
                // A last-sync value of zero or less falls through to plain "Connected".
                Bridge.lastSync(context) > 0 -> "In step with the home server, checked ${ago(Bridge.lastSync(context), now)}"
                else -> "Connected"
            },
            style = body(14f),
        )
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            if (Bridge.on(context)) {
                Pill("Sync now", false) { Bridge.kick(context) }
                Pill("Disconnect", false) { Bridge.disconnect(context) }
            } else {
                Pill("Connect to home server", true, onConnect)
            }
        }
    }
}

internal fun selectParent(onMe: (String?) -> Unit, p: Parent, me: String?) = onMe(if (p.id == me) null else p.id)
