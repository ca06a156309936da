/*
 * Shows the backup rows, each launching a system file picker. Saving writes all data to the chosen
 * file through Backup.write and refreshes the last-saved label. Opening parses the chosen file
 * into a Doc and holds it in pending. A dialog then asks for confirmation before Store.replaceAll
 * overwrites everything. The msg, pending and lastSaved states live across recompositions and
 * drive the message, the dialog and the subtitle.
 */
package app.renridex

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import android.content.Context
import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.renridex.core.Doc
import app.renridex.core.local
import app.renridex.home.dateLabel

/** The Backup section rows: save all data to a file and restore it from one. */
@Composable
fun BackupRows(now: Long) {
    val c = LocalContext.current
    val msgState = remember { mutableStateOf<String?>(null) }
    var msg by msgState
    val pendingState = remember { mutableStateOf<Doc?>(null) }
    var pending by pendingState
    // Read once at first composition and read again only after a save, so the label does not query
    // storage on every recomposition.
    val lastSavedState = remember { mutableStateOf(Backup.lastSaved(c)) }
    val lastSaved by lastSavedState

    val save = rememberLauncherForActivityResult(ActivityResultContracts.CreateDocument("application/json")) { saveBackupFile(c, msgState, lastSavedState, it) }
    // A parsed file is only held here, not applied. Nothing changes until Restore is tapped in the
    // dialog below.
    val open = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { readBackupFile(c, pendingState, msgState, it) }

    Text("Android also backs this app up to your Google account by itself, when backup is on in the phone's settings. A new phone gets it back when you install Renridex.", modifier = Modifier.padding(vertical = 10.dp), style = body(13.5f, color = C.mut))
    // A lastSaved of zero or less means no save time is known, so the row shows where a file can
    // be saved instead.
    BackupLink("Save a backup file", lastSaved.takeIf { it > 0 }?.let { "Last saved ${dateLabel(local(it, Store.zone).date.toString())}" }
        ?: "To Google Drive, OneDrive or this phone") { save.launch(Backup.fileName(c, now)) }
    BackupLink("Restore from a backup file", "Replaces everything on this phone") {
        // Any file type may be picked; one that fails to parse shows an error.
        open.launch(arrayOf("application/json", "application/octet-stream", "*/*"))
    }
    msg?.let { Text(it, modifier = Modifier.padding(top = 6.dp), style = body(14f, FontWeight.SemiBold, C.mint)) }
    // The dialog stays up while pending holds a Doc. Dismissing it or tapping Cancel clears
    // pending and leaves the data as it is. Restore replaces the store and clears pending.
    pending?.let { doc ->
        AlertDialog(onDismissRequest = { pending = null },
            title = { Text("Replace this phone's data?") },
            text = {
                val also = (if (Bridge.on(c)) " This phone is connected to a home server, which will send its own data back. Disconnect first to keep the backup." else "") +
                    (if (DriveSync.on(c)) " This phone syncs with Google Drive, which will put the shared data back. Turn sync off first to keep the backup." else "")
                Text("It has ${summary(doc)}. Everything on this phone now (${summary(Store.doc.value)}) is replaced.$also")
            },
            confirmButton = { TextButton(onClick = { Store.replaceAll(doc); pending = null; msg = "Restored." }) { Text("Restore") } },
            dismissButton = { TextButton(onClick = { pending = null }) { Text("Cancel") } })
    }
}

/** The save picker's file: all data written to it. */
internal fun saveBackupFile(c: Context, msgState: MutableState<String?>, lastSavedState: MutableState<Long>, uri: Uri?) {
    var msg by msgState
    var lastSaved by lastSavedState
    if (uri != null) {
        // A non-null result from Backup.write is shown as the message in place of the success
        // text.
        msg = Backup.write(c, uri) ?: "Backup saved."
        lastSaved = Backup.lastSaved(c)
    }
}

/** The restore picker's file, parsed and held in pending. */
internal fun readBackupFile(c: Context, pendingState: MutableState<Doc?>, msgState: MutableState<String?>, uri: Uri?) {
    var pending by pendingState
    var msg by msgState
    if (uri != null) Backup.read(c, uri).onSuccess { pending = it }.onFailure { msg = "That file isn't a Renridex backup." }
}

@Composable
internal fun BackupLink(title: String, sub: String, onClick: () -> Unit) {
    // The whole row is the tap target and is never shorter than 56dp.
    Column(Modifier.fillMaxWidth().heightIn(min = 56.dp).clickable(onClick = onClick).padding(vertical = 8.dp)) {
        Text(title, style = body(15.5f, FontWeight.SemiBold))
        Text(sub, style = body(12.5f, color = C.mut))
    }
}

/**
 * For example, 3 sleeps and 1 feed give "3 sleeps and 1 feed". No sleeps still gives "0 sleeps".
 * Children without a baby name add nothing to the "for" part.
 */
private fun summary(doc: Doc): String {
    val sleeps = doc.children.sumOf { c -> c.data.sleeps.size }
    val feeds = doc.children.sumOf { c -> c.data.feeds.size }
    val babies = doc.children.mapNotNull { c -> c.data.settings.babyName }
    return "$sleeps sleep${if (sleeps == 1) "" else "s"}" +
        (if (feeds > 0) " and $feeds feed${if (feeds == 1) "" else "s"}" else "") +
        (if (babies.isNotEmpty()) " for ${babies.joinToString(" and ")}" else "")
}
