/*
 * Keeps both parents' phones in step through one shared file in Google Drive. Each phone logs its
 * actions locally; syncNow reads the file, merges this phone's log into the file's log, writes it
 * back and hands the replayed doc to Store. Turning on creates this phone's file; the other phone
 * picks it (or this phone picks theirs) and the file that started first keeps its data.
 */
package app.renridex

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import app.renridex.core.LoggedAction
import app.renridex.core.SyncFile
import app.renridex.core.checkSyncVersion
import app.renridex.core.docJson
import app.renridex.core.mergeLogs
import app.renridex.core.migrate
import app.renridex.core.napsJson
import app.renridex.core.replayDoc
import com.google.android.gms.auth.api.identity.AuthorizationRequest
import com.google.android.gms.auth.api.identity.AuthorizationResult
import com.google.android.gms.auth.api.identity.Identity
import com.google.android.gms.common.api.Scope
import com.google.android.gms.tasks.Tasks
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.TimeUnit

object DriveSync {

    /** Drive's address; the system property "renridex.drive" points it elsewhere (a test server). */
    private val api get() = System.getProperty("renridex.drive") ?: "https://www.googleapis.com"
    private const val SCOPE = "https://www.googleapis.com/auth/drive.file"

    private fun prefs(c: Context) = c.getSharedPreferences("drive", Context.MODE_PRIVATE)

    /** On once this phone has a sync file. */
    fun on(c: Context): Boolean = prefs(c).getString("file", null) != null
    /** Paired once the other phone has been seen in the file. */
    fun paired(c: Context): Boolean = on(c) && partnerName(c) != null
    fun partnerName(c: Context): String? = prefs(c).getString("partner", null)
    fun sharedWith(c: Context): String? = prefs(c).getString("sharedWith", null)
    fun lastSync(c: Context): Long = prefs(c).getLong("lastSync", 0)
    fun lastError(c: Context): String? = prefs(c).getString("lastError", null)

    /** The other phone counts as unlocked only with a seal that checks out here. */
    fun partnerUnlocked(c: Context): Boolean =
        paired(c) && UnlockVerifier.verifyUnlockToken(c, prefs(c).getString("partnerSeal", null)) != null

    /** This phone's name in the file's log, made once. */
    private fun dev(c: Context): String = prefs(c).getString("dev", null) ?: run {
        val id = Build.MODEL.filter(Char::isLetterOrDigit).take(12) + "-" + (1..4).map { "abcdefghjkmnpqrstuvwxyz23456789".random() }.joinToString("")
        prefs(c).edit().putString("dev", id).apply()
        id
    }

    // ── Google's access ───────────────────────────────────────────────────

    private fun request() = AuthorizationRequest.builder().setRequestedScopes(listOf(Scope(SCOPE))).build()

    /** Asks for Drive access. The callback gets an error, or an intent for Google's consent screen,
     *  or the result when access is already there. Picking a file and turning on ask the same way;
     *  the file chosen on Google's screen comes back with the result. */
    fun begin(context: Context, pick: Boolean, callback: (PendingIntent?, AuthorizationResult?, String?) -> Unit) {
        Identity.getAuthorizationClient(context).authorize(request())
            .addOnSuccessListener { r -> handleResult(callback, r) }
            .addOnFailureListener { e -> onSignInFailure(callback, e) }
    }

    // The bodies of begin's task listeners, also reached from the Java listener objects.
    @JvmStatic
    fun handleResult(callback: (PendingIntent?, AuthorizationResult?, String?) -> Unit, r: AuthorizationResult) {
        if (r.hasResolution()) callback(r.pendingIntent, null, null) else callback(null, r, null)
    }

    @JvmStatic
    fun invokeCallback(callback: (Any?) -> Any?, result: Any?) {
        callback(result)
    }

    @JvmStatic
    fun onSignInFailure(callback: (PendingIntent?, AuthorizationResult?, String?) -> Unit, e: Exception) {
        callback(null, null, e.message ?: "Google sign-in didn't work")
    }

    /** The result Google's consent screen hands back. */
    fun resultFrom(context: Context, data: Intent?): AuthorizationResult =
        Identity.getAuthorizationClient(context).getAuthorizationResultFromIntent(data)

    fun pickedFileId(r: AuthorizationResult): String? = r.pickedFileId

    /** A fresh token; waits on Google, so never on the main thread. */
    private fun accessToken(c: Context): String =
        Tasks.await(Identity.getAuthorizationClient(c).authorize(request())).accessToken
            ?: throw IllegalStateException("Google needs your OK again. Turn sync off and on.")

    // ── turning on, sharing, pairing ──────────────────────────────────────

    /** Creates this phone's sync file from its data as it is now. */
    fun turnOn(context: Context): String? {
        val token = accessToken(context)
        val now = System.currentTimeMillis()
        val file = SyncFile(dev = dev(context), created = now, base = docJson(Store.doc.value),
            unlocked = Unlock.ownPurchase(context), seal = Unlock.shareSeal(context))
        val reply = call("POST", "/drive/v3/files", token, buildJsonObject { put("name", "Renridex sync"); put("mimeType", "application/json") }.toString())
        val id = napsJson.parseToJsonElement(reply).jsonObject["id"]!!.jsonPrimitive.content
        upload(id, token, file)
        prefs(context).edit().putString("file", id).putLong("created", now).apply()
        schedule(context)
        return null
    }

    /** Lets the other parent's Google account read and write the file. */
    fun share(context: Context, email: String): String? {
        val id = prefs(context).getString("file", null) ?: return "Turn sync on first"
        call("POST", "/drive/v3/files/$id/permissions", accessToken(context),
            buildJsonObject { put("type", "user"); put("role", "writer"); put("emailAddress", email.trim()) }.toString())
        prefs(context).edit().putString("sharedWith", email.trim()).apply()
        return "Shared. On their phone, turn on sync and pick this file."
    }

    /** Reads a file without pairing with it. */
    fun peek(context: Context, id: String, token: String?): Result<SyncFile> = runCatching {
        download(id, token ?: accessToken(context)).also { checkSyncVersion(it) }
    }

    /** This phone's own file, as far as choosing a winner goes. */
    private fun own(c: Context) = SyncFile(dev = dev(c), created = prefs(c).getLong("created", 0))

    /** Whether the other phone's file started first, so this phone's data would be set aside. */
    fun partnerWins(context: Context, file: SyncFile): Boolean =
        compareBy(::partnerCreatedKey, ::partnerDevKey).compare(file, own(context)) < 0

    @JvmStatic fun createdSortKey(f: SyncFile): Long = f.created
    @JvmStatic fun devSortKey(f: SyncFile): String = f.dev
    @JvmStatic fun partnerCreatedKey(f: SyncFile): Long = f.created
    @JvmStatic fun partnerDevKey(f: SyncFile): String = f.dev

    /** Syncs through the other phone's file from now on. The file that started first keeps its
     *  data; when that is this phone's, its data goes into the shared file. */
    fun pair(context: Context, id: String, file: SyncFile, token: String?): String? {
        checkSyncVersion(file)
        val mine = own(context)
        val first = minOf(file, mine, compareBy(::createdSortKey, ::devSortKey))
        if (first === mine) upload(id, token ?: accessToken(context), SyncFile(dev = mine.dev, created = mine.created,
            base = docJson(Store.doc.value), unlocked = Unlock.ownPurchase(context), seal = Unlock.shareSeal(context)))
        // What this phone logged into its own file stays there.
        synchronized(Store) { saveLog(context, emptyList()) }
        prefs(context).edit().putString("file", id).putLong("created", first.created).putString("partner", file.dev).apply()
        return syncNow(context) ?: "Paired. Both phones show the same from now on."
    }

    fun turnOff(context: Context) {
        prefs(context).edit().remove("file").remove("created").remove("partner").remove("partnerSeal")
            .remove("sharedWith").remove("lastSync").remove("lastError").apply()
        synchronized(Store) { saveLog(context, emptyList()) }
        WorkManager.getInstance(context).cancelUniqueWork("drive")
    }

    // ── this phone's log: actions the file hasn't got yet ─────────────────

    private val listSer = ListSerializer(LoggedAction.serializer())
    private fun logFile(c: Context) = File(c.filesDir, "drive.json")

    private fun log(c: Context): List<LoggedAction> = synchronized(Store) {
        if (!logFile(c).exists()) emptyList() else napsJson.decodeFromString(listSer, logFile(c).readText())
    }

    private fun saveLog(c: Context, list: List<LoggedAction>) {
        val temp = File(c.filesDir, "drive.json.tmp")
        temp.writeText(napsJson.encodeToString(listSer, list))
        temp.renameTo(logFile(c))
    }

    /** Logs an action for the file; does nothing when sync is off. */
    fun record(context: Context, at: Long, action: JsonObject) {
        synchronized(Store) {
            if (!on(context)) return
            val seq = prefs(context).getInt("seq", 0)
            prefs(context).edit().putInt("seq", seq + 1).apply()
            saveLog(context, log(context) + LoggedAction(at, dev(context), seq, action))
        }
    }

    // ── syncing ───────────────────────────────────────────────────────────

    private val syncing = Any()

    /** One round: read the file, add this phone's log, write it back and take the merged doc.
     *  Returns an error message, or null on success. */
    fun syncNow(context: Context): String? = synchronized(syncing) {
        if (!on(context)) return "Google Drive sync is off"
        val id = prefs(context).getString("file", null)!!
        val sent = log(context)
        val result = runCatching {
            val token = accessToken(context)
            val remote = download(id, token)
            checkSyncVersion(remote)
            val log = mergeLogs(remote.log, sent)
            upload(id, token, remote.copy(dev = dev(context), log = log,
                unlocked = Unlock.ownPurchase(context), seal = Unlock.shareSeal(context)))
            remote to replayDoc(migrate(remote.base), log, Store.zone)
        }
        result.getOrNull()?.let { (remote, doc) ->
            synchronized(Store) {
                // Actions logged while the file was in flight stay for the next round.
                val remaining = log(context).drop(sent.size)
                saveLog(context, remaining)
                Store.takeServerData(doc, remaining.map { Bridge.Pending(it.at, it.action) })
            }
            val editor = prefs(context).edit().putLong("lastSync", System.currentTimeMillis()).remove("lastError")
            // The other phone wrote last: its name and its unlock are as it left them.
            if (remote.dev != dev(context)) editor.putString("partner", remote.dev).putString("partnerSeal", remote.seal?.takeIf { remote.unlocked })
            editor.apply()
        }
        result.exceptionOrNull()?.let { e ->
            prefs(context).edit().putString("lastError", e.message ?: "Couldn't reach Google Drive").apply()
            return e.message ?: "Couldn't reach Google Drive"
        }
        return null
    }

    fun kick(context: Context) {
        if (!on(context)) return
        val app = context.applicationContext
        Thread { kickSync(app) }.start()
    }

    @JvmStatic
    fun kickSync(context: Context) {
        syncNow(context)
    }

    /** Periodic sync through WorkManager. */
    fun schedule(context: Context) {
        if (!on(context)) return
        val request = PeriodicWorkRequestBuilder<DriveWorker>(15, TimeUnit.MINUTES).build()
        WorkManager.getInstance(context).enqueueUniquePeriodicWork("drive", ExistingPeriodicWorkPolicy.KEEP, request)
    }

    // ── Drive's REST calls ────────────────────────────────────────────────

    private fun download(id: String, token: String): SyncFile =
        napsJson.decodeFromString(SyncFile.serializer(), call("GET", "/drive/v3/files/$id?alt=media", token, null))

    private fun upload(id: String, token: String, file: SyncFile) {
        call("PATCH", "/upload/drive/v3/files/$id?uploadType=media", token, napsJson.encodeToString(SyncFile.serializer(), file))
    }

    private fun call(method: String, path: String, token: String, body: String?): String {
        val connection = URL(api.trimEnd('/') + path).openConnection() as HttpURLConnection
        try {
            // HttpURLConnection has no PATCH; Google's APIs take it as an override of POST.
            connection.requestMethod = if (method == "PATCH") "POST" else method
            if (method == "PATCH") connection.setRequestProperty("X-HTTP-Method-Override", "PATCH")
            connection.setRequestProperty("Authorization", "Bearer $token")
            connection.connectTimeout = 8_000
            connection.readTimeout = 20_000
            if (body != null) {
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/json")
                connection.outputStream.use { it.write(body.toByteArray()) }
            }
            when (connection.responseCode) {
                in 200..299 -> Unit
                401 -> throw IllegalStateException("Google didn't accept the sign-in. Turn sync off and on.")
                403, 404 -> throw IllegalStateException("That file isn't shared with this Google account")
                else -> throw IllegalStateException("Google Drive answered ${connection.responseCode}")
            }
            return connection.inputStream.bufferedReader().readText()
        } finally {
            connection.disconnect()
        }
    }
}
