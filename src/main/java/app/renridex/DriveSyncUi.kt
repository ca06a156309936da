/*
 * Draws the Google Drive sync part of a settings screen: a status line, then buttons to turn sync
 * on, share with an email, pick the partner's file, sync now or turn off. Every Drive step goes
 * through work. It sets busy, runs the step, shows the returned string or the exception's message,
 * and bumps tick so the status is read again from DriveSync. Access is asked through
 * DriveSync.begin. If Google needs consent, the launcher shows it and hands the result to
 * afterPick or afterTurnOn, chosen by picking. When the partner's file wins, pairing waits on a
 * confirm dialog held in offer.
 */
package app.renridex

import android.content.Context
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import app.renridex.core.SyncFile
import app.renridex.core.migrate
import com.google.android.gms.auth.api.identity.AuthorizationResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Composable
fun DriveRows(now: Long) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // tick carries no meaning of its own; the status is read straight from DriveSync on each pass,
    // so changing tick is what makes a new pass happen.
    val tickState = remember { mutableIntStateOf(0) }
    var tick by tickState
    val busyState = remember { mutableStateOf(false) }
    val busy by busyState
    val msgState = remember { mutableStateOf<String?>(null) }
    var msg by msgState
    // Seeded once from the stored share address, or empty when there is none, so the placeholder
    // shows.
    val emailState = remember { mutableStateOf(DriveSync.sharedWith(context) ?: "") }
    var email by emailState
    // Holds the picked file id, its peeked contents and the access token while the confirm dialog
    // is open; null means no dialog.
    val offerState = remember { mutableStateOf<Triple<String, SyncFile, String?>?>(null) }
    var offer by offerState
    var confirmOff by remember { mutableStateOf(false) }
    // Read so that bumping tick recomposes the rows.
    tick
    // Kept across the trip to the consent screen so the launcher callback knows whether access was
    // asked for picking a file or for turning on.
    val pickingState = remember { mutableStateOf(false) }

    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.StartIntentSenderForResult()) { res ->
        onSignInResult(context, msgState, pickingState, offerState, scope, busyState, tickState, res)
    }

    val on = DriveSync.on(context)
    // Order matters: a connected home server overrides everything, then off, then unpaired, then a
    // stored error, then a past sync. A lastSync of 0 or less falls through to plain Paired.
    val status = when {
        Bridge.on(context) -> "This phone is connected to a home server. Disconnect it below to sync through Google Drive instead."
        !on -> "Keeps both parents' phones in step through your own Google Drive. No account with us, and nothing leaves your Drive."
        !DriveSync.paired(context) -> "On. Now share with the other parent, and on their phone pick your file (or pick theirs here)."
        DriveSync.lastError(context) != null -> "Paired, but the last try didn't work: ${DriveSync.lastError(context)}"
        DriveSync.lastSync(context) > 0 -> "In step with ${DriveSync.partnerName(context) ?: "the other phone"}, checked ${ago(DriveSync.lastSync(context), now)}"
        else -> "Paired"
    }
    Text(status, Modifier.padding(vertical = 8.dp), style = body(14.5f))

    if (!on) {
        // With a home server connected, no turn-on button is offered, matching the status text
        // above.
        if (!Bridge.on(context)) Pill(if (busy) "Turning on..." else "Turn on sync", true) {
            onTurnOnClick(busyState, context, pickingState, msgState, launcher, offerState, scope, tickState)
        }
    } else {
        // Sync is on.
        Text("Share with the other parent", Modifier.padding(top = 6.dp), style = body(15.5f, FontWeight.SemiBold))
        val sharing = DriveSync.sharedWith(context)
        Text(if (sharing == null) "Their Google account email. They get an email from Google Drive."
            else "Shared with $sharing", style = body(12.5f, color = C.mut))
        Row(Modifier.fillMaxWidth().padding(vertical = 8.dp), horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically) {
            Box(Modifier.weight(1f).heightIn(min = 46.dp).border(1.dp, C.edge, RoundedCornerShape(12.dp))
                .padding(horizontal = 12.dp), contentAlignment = Alignment.CenterStart) {
                BasicTextField(value = email, onValueChange = { email = it },
                    textStyle = body(15f),
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
                    singleLine = true,
                    cursorBrush = SolidColor(C.moon),
                    decorationBox = { inner ->
                        if (email.isEmpty()) Text("name@gmail.com", style = body(15f, color = C.mut))
                        inner()
                    })
            }
            Pill("Share", false) { onShareClick(busyState, emailState, context, scope, msgState, tickState) }
        }
        // Once paired, the pick button is hidden.
        if (!DriveSync.paired(context)) {
            Pill("Pick the other parent's file", true) {
                onPickFileClick(busyState, context, pickingState, msgState, launcher, offerState, scope, tickState)
            }
        }
        Row(Modifier.padding(top = 10.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            Pill(if (busy) "Syncing..." else "Sync now", false) { onSyncNowClick(busyState, context, scope, msgState, tickState) }
            // Turning off takes two steps; this only opens the confirm dialog.
            Pill("Turn off", false) { confirmOff = true }
        }
    }
    msg?.let { Text(it, Modifier.padding(top = 6.dp), style = body(14f, FontWeight.SemiBold, C.mint)) }

    offer?.let { (id, file, token) ->
        // Sleeps in the other phone's file, 0 if it can't be read.
        val sleeps = try { migrate(file.base).children.sumOf { it.data.sleeps.size } } catch (_: Throwable) { 0 }
        AlertDialog(onDismissRequest = { clearPendingPick(offerState) },
            confirmButton = { TextButton(onClick = { offer = null
                work(busyState, msgState, scope, tickState) { withContext(Dispatchers.IO) { DriveSync.pair(context, id, file, token) } } }) { Text("Share") } },
            dismissButton = { TextButton(onClick = { offer = null }) { Text("Cancel") } },
            title = { Text("Use the other phone's data?") },
            text = { Text("That phone started first, with $sleeps sleep${if (sleeps == 1) "" else "s"}. This phone's earlier data (${Store.data.value.sleeps.size} sleeps) is set aside, and both phones show the same from now on. Anything you log here from now on is kept. Save a backup file first if you want to keep this phone's data.") })
    }
    if (confirmOff) {
        AlertDialog(onDismissRequest = { confirmOff = false },
            confirmButton = { TextButton(onClick = { confirmOff = false; DriveSync.turnOff(context); tick++; msg = "Sync is off." }) { Text("Turn off") } },
            dismissButton = { TextButton(onClick = { confirmOff = false }) { Text("Cancel") } },
            title = { Text("Turn off sync?") },
            text = { Text("This phone stops syncing through Google Drive.") })
    }
}

// DriveRows' steps, on the rows' states.

// Runs one Drive step off the UI, then shows its message (or the error) and refreshes.
internal fun work(
    busyState: MutableState<Boolean>, msgState: MutableState<String?>, scope: CoroutineScope, tickState: MutableIntState,
    block: suspend () -> String?,
) {
    var busy by busyState
    var msg by msgState
    var tick by tickState
    busy = true
    msg = null
    scope.launch {
        // A step returning null leaves no message, and a thrown exception becomes its message,
        // with a fallback when it has none. Catching here means busy is always reset.
        val result = runCatching { block() }.getOrElse { it.message ?: "Something went wrong" }
        busy = false
        msg = result
        // Bumped after the step so the status and buttons reflect whatever the step changed in
        // DriveSync.
        tick++
    }
}

internal fun afterTurnOn(
    context: Context, busyState: MutableState<Boolean>, msgState: MutableState<String?>, scope: CoroutineScope, tickState: MutableIntState,
) = work(busyState, msgState, scope, tickState) { withContext(Dispatchers.IO) { DriveSync.turnOn(context) } }

internal fun afterPick(
    context: Context, r: AuthorizationResult, busyState: MutableState<Boolean>, msgState: MutableState<String?>,
    offerState: MutableState<Triple<String, SyncFile, String?>?>, scope: CoroutineScope, tickState: MutableIntState,
) {
    var msg by msgState
    var offer by offerState
    // A null id means the result named no chosen file, so nothing is peeked.
    val id = DriveSync.pickedFileId(r)
    if (id == null) {
        msg = "No file was picked."
        return
    }
    work(busyState, msgState, scope, tickState) {
        val peeked = withContext(Dispatchers.IO) { DriveSync.peek(context, id, r.accessToken) }
        // A failed peek ends the step early, with its error as the message.
        val file = peeked.getOrElse { return@work it.message ?: "Couldn't read that file" }
        // When the partner's file wins, pairing would set this phone's data aside. So the step
        // stores the offer and returns null, and the dialog below finishes it. Otherwise it
        // pairs at once and its returned string is shown.
        if (DriveSync.partnerWins(context, file)) {
            offer = Triple(id, file, r.accessToken)
            null
        } else withContext(Dispatchers.IO) { DriveSync.pair(context, id, file, r.accessToken) }
    }
}

/** The consent screen's answer, from the rows' launcher. */
internal fun onSignInResult(
    context: Context, msgState: MutableState<String?>, pickingState: MutableState<Boolean>,
    offerState: MutableState<Triple<String, SyncFile, String?>?>, scope: CoroutineScope,
    busyState: MutableState<Boolean>, tickState: MutableIntState, res: ActivityResult,
) {
    var msg by msgState
    val picking by pickingState
    val r = runCatching { DriveSync.resultFrom(context, res.data) }.getOrNull()
    if (r == null) {
        msg = "Google sign-in was cancelled."
        return
    }
    // picking was set by ask before the launch, so this follows the same branch the direct
    // path in ask would take.
    if (picking) afterPick(context, r, busyState, msgState, offerState, scope, tickState)
    else afterTurnOn(context, busyState, msgState, scope, tickState)
}

// Asks Google for Drive access; the consent screen goes through the launcher.
internal fun ask(
    pick: Boolean, context: Context, pickingState: MutableState<Boolean>, msgState: MutableState<String?>,
    launcher: ActivityResultLauncher<IntentSenderRequest>, offerState: MutableState<Triple<String, SyncFile, String?>?>,
    scope: CoroutineScope, busyState: MutableState<Boolean>, tickState: MutableIntState,
) {
    var picking by pickingState
    var msg by msgState
    picking = pick
    msg = null
    // The callback gives an error, or an intent that needs the user's consent, or a ready
    // result when access is already granted. The ready result skips the launcher.
    DriveSync.begin(context, pick) { intent, r, err ->
        if (err != null) msg = err
        else if (intent != null) launcher.launch(IntentSenderRequest.Builder(intent.intentSender).build())
        else if (r != null) {
            if (pick) afterPick(context, r, busyState, msgState, offerState, scope, tickState)
            else afterTurnOn(context, busyState, msgState, scope, tickState)
        }
    }
}

internal fun onTurnOnClick(
    busy: MutableState<Boolean>, context: Context, picking: MutableState<Boolean>, msg: MutableState<String?>,
    launcher: ActivityResultLauncher<IntentSenderRequest>, offer: MutableState<Triple<String, SyncFile, String?>?>,
    scope: CoroutineScope, tick: MutableIntState,
) {
    if (!busy.value) ask(false, context, picking, msg, launcher, offer, scope, busy, tick)
}

internal fun onPickFileClick(
    busy: MutableState<Boolean>, context: Context, picking: MutableState<Boolean>, msg: MutableState<String?>,
    launcher: ActivityResultLauncher<IntentSenderRequest>, offer: MutableState<Triple<String, SyncFile, String?>?>,
    scope: CoroutineScope, tick: MutableIntState,
) {
    if (!busy.value) ask(true, context, picking, msg, launcher, offer, scope, busy, tick)
}

/** The Share button. */
internal fun onShareClick(
    busyState: MutableState<Boolean>, emailState: MutableState<String>, context: Context, scope: CoroutineScope,
    msgState: MutableState<String?>, tickState: MutableIntState,
) {
    val busy by busyState
    val email by emailState
    // The only check on the address is that it contains an @. A tap while busy does
    // nothing.
    if (!busy && email.contains("@")) {
        work(busyState, msgState, scope, tickState) { withContext(Dispatchers.IO) { DriveSync.share(context, email) } }
    }
}

internal fun onSyncNowClick(
    busy: MutableState<Boolean>, context: Context, scope: CoroutineScope, msg: MutableState<String?>, tick: MutableIntState,
) {
    if (!busy.value) work(busy, msg, scope, tick) { withContext(Dispatchers.IO) { DriveSync.syncNow(context) } }
}
/** The other phone's offer, dismissed. */
internal fun clearPendingPick(offer: MutableState<Triple<String, SyncFile, String?>?>) { offer.value = null }

internal fun ago(t: Long, now: Long): String {
    // Whole minutes, floored. For example, 125 minutes gives "2 h 5 min ago" and 30 seconds gives
    // "just now". A t after now makes m negative, which also reads "just now".
    val m = (now - t) / 60000
    return when { m < 1 -> "just now"; m < 60 -> "$m min ago"; else -> "${m / 60} h ${m % 60} min ago" }
}
