/*
 * Builds the lower settings rows for data sync, unlocking and app info, each with a one-line
 * status summary. Two rows set the shared page key, while the unlock row calls the supplied
 * callback instead.
 */
package app.renridex

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import app.renridex.core.local
import app.renridex.home.dateLabel

internal class MenuAppRows(private val context: Context, private val page: MutableState<String?>, private val onUnlock: () -> Unit) {
    @Composable
    fun Content() {
                val backupAt = Backup.lastSaved(context)
                val driveOn = DriveSync.on(context)
                // The branches are checked in order, so drive sync wins over the home server when
                // both are on. The backup part is appended to whichever branch wins, and a
                // timestamp of zero or less reads as no backup yet.
                val dataN = when {
                    driveOn && DriveSync.paired(context) -> "Syncing" + (DriveSync.partnerName(context)?.let { " with $it" } ?: "")
                    driveOn -> "Sync on"
                    Bridge.on(context) -> if (Bridge.outbox(context).isNotEmpty()) "Home server, changes waiting" else "Home server, in step"
                    else -> "Sync off"
                } + " · " + (if (backupAt > 0) "backup ${dateLabel(local(backupAt, Store.zone).date.toString())}" else "no backup yet")
                NavRow(Ic.Data, "Your data", dataN) { page.value = "data" }
                // Collecting Unlock.state here makes this row recompose whenever that state
                // changes.
                NavRow(Ic.Key, "Renridex", unlockRow(Unlock.state.collectAsState().value), onUnlock)
                NavRow(Ic.Info, "About and help", "Version ${versionOf(context)}, help, privacy") { page.value = "about" }
    }
}
