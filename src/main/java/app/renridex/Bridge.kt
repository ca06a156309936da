/*
 * Keeps this phone's logged actions and a home server's doc in step over HTTP. Actions wait in a
 * file-backed outbox until syncNow sends them as one batch, and the doc that comes back goes to
 * Store. Outbox reads, writes and the hand-off to Store all lock on Store, while a separate lock
 * keeps round trips one at a time. connect must succeed before queue records anything or periodic
 * work starts, and disconnect undoes both.
 */
package app.renridex

import android.content.Context
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import app.renridex.core.Doc
import app.renridex.core.migrate
import app.renridex.core.napsJson
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.TimeUnit

/**
 * Syncs this phone with a home server.
 *
 * Actions logged locally go to an outbox and are sent in order as
 * {"actions": [{at, action}]} to /api/sync. The server answers with the doc
 * (under "doc" or "data"), which is handed to Store. An empty outbox means a
 * plain GET.
 */
object Bridge {

    /** On, with an address and key in the preferences file. */
    fun on(context: Context): Boolean = url(context) != null && key(context) != null
    /**
     * Read fresh from the "bridge" preferences on every call, so on, syncNow and call see changes
     * from connect and disconnect at once.
     */
    fun url(context: Context): String? =
        context.getSharedPreferences("bridge", Context.MODE_PRIVATE).getString("url", null)
    fun key(context: Context): String? =
        context.getSharedPreferences("bridge", Context.MODE_PRIVATE).getString("key", null)

    /** Last successful sync (ms), and the last reason one failed (or null). */
    fun lastSync(context: Context): Long =
        context.getSharedPreferences("bridge", Context.MODE_PRIVATE).getLong("lastSync", 0)
    fun lastError(context: Context): String? =
        context.getSharedPreferences("bridge", Context.MODE_PRIVATE).getString("lastError", null)

    /** Point this phone at a home server. The address and key are kept only
     *  if the first sync goes through; on success periodic syncing starts.
     *  Returns an error message, or null on success. */
    fun connect(context: Context, url: String, key: String): String? {
        // Saved before the first sync because syncNow checks on and call reads these values; apply
        // updates the in-memory preferences at once, so the sync below sees them.
        context.getSharedPreferences("bridge", Context.MODE_PRIVATE).edit()
            .putString("url", url.trim()).putString("key", key.trim()).apply()
        // With an empty outbox the first round trip is a plain GET that only pulls the server's
        // doc.
        saveOutbox(context, emptyList()) // start with an empty outbox
        val error = syncNow(context)
        if (error != null) {
            // Dropping the address and key again turns on false, so queue keeps ignoring actions.
            context.getSharedPreferences("bridge", Context.MODE_PRIVATE).edit()
                .remove("url").remove("key").apply()
            return error
        }
        schedule(context)
        return null
    }

    fun disconnect(context: Context) {
        context.getSharedPreferences("bridge", Context.MODE_PRIVATE).edit().clear().apply()
        saveOutbox(context, emptyList())
        WorkManager.getInstance(context).cancelUniqueWork("bridge")
    }

    // ── outbox: logged actions the server hasn't applied yet ───────────────

    @Serializable
    data class Pending(val at: Long, val action: JsonObject)

    private val listSer = ListSerializer(Pending.serializer())
    private fun outboxFile(context: Context) = File(context.filesDir, "outbox.json")

    /**
     * Locks on Store, like saveOutbox and queue; the lock is reentrant, so callers already holding
     * it can call this. A missing file reads as an empty outbox.
     */
    fun outbox(context: Context): List<Pending> = synchronized(Store) {
        if (!outboxFile(context).exists()) emptyList()
        else napsJson.decodeFromString(listSer, outboxFile(context).readText())
    }

    private fun saveOutbox(context: Context, list: List<Pending>): Boolean {
        return synchronized(Store) {
            // The list goes to a side file first and is then renamed over outbox.json, so the file
            // is replaced whole rather than rewritten in place.
            val temp = File(context.filesDir, "outbox.json.tmp")
            temp.writeText(napsJson.encodeToString(listSer, list))
            temp.renameTo(outboxFile(context))
        }
    }

    /** Adds an action to the outbox; does nothing when not connected. */
    fun queue(context: Context, at: Long, action: JsonObject) {
        // The check and the append share one lock, so an action can't slip between syncNow reading
        // the outbox and saving what remains.
        synchronized(Store) {
            if (!on(context)) return
            saveOutbox(context, outbox(context) + Pending(at, action))
        }
    }

    // ── syncing ────────────────────────────────────────────────────────────

    private val syncing = Any()

    /** One round trip: push the outbox, take the server's doc back. Empty
     *  outbox means pure pull. Returns an error message, or null on success. */
    fun syncNow(context: Context): String? = synchronized(syncing) {
        // Holding syncing means kick threads, the worker and connect never run two round trips at
        // once.
        if (!on(context)) return "Not connected to a home server"
        val batch = outbox(context)
        val result = runCatching {
            if (batch.isEmpty()) call(context, "GET", null)
            else call(context, "POST",
                napsJson.encodeToString(JsonObject.serializer(),
                    JsonObject(mapOf("actions" to napsJson.encodeToJsonElement(listSer, batch)))))
        }
        result.getOrNull()?.let { merged ->
            // Keep anything queued while the call was in flight.
            synchronized(Store) {
                // Entries queued during the call sit after the batch, so only the first batch.size
                // are dropped: a batch of 3 with 2 added meanwhile leaves those 2, which also go
                // to Store with the doc.
                val remaining = outbox(context).drop(batch.size)
                saveOutbox(context, remaining)
                Store.takeServerData(merged, remaining)
            }
            context.getSharedPreferences("bridge", Context.MODE_PRIVATE).edit()
                .putLong("lastSync", System.currentTimeMillis()).remove("lastError").apply()
        }
        // The outbox is left alone on failure, so the same batch is sent again next time; the
        // message is both recorded and returned.
        result.exceptionOrNull()?.let { e ->
            context.getSharedPreferences("bridge", Context.MODE_PRIVATE).edit()
                .putString("lastError", e.message ?: "Couldn't reach the home server").apply()
            return e.message ?: "Couldn't reach the home server"
        }
        return null
    }

    fun kick(context: Context) {
        if (!on(context)) return
        // The application context keeps the thread from holding a shorter-lived context; the
        // result is dropped, but a failure still lands in lastError.
        val app = context.applicationContext
        Thread { syncNow(app) }.start()
    }

    /** Periodic pull/push through WorkManager. */
    fun schedule(context: Context) {
        if (!on(context)) return
        // WorkManager raises intervals below its 15-minute minimum to that minimum; KEEP leaves an
        // existing "bridge" schedule untouched, so repeat calls don't restart it.
        val request = PeriodicWorkRequestBuilder<BridgeWorker>(1, TimeUnit.MINUTES).build()
        WorkManager.getInstance(context).enqueueUniquePeriodicWork(
            "bridge", ExistingPeriodicWorkPolicy.KEEP, request)
    }

    // ── transport ──────────────────────────────────────────────────────────

    private fun call(context: Context, method: String, body: String?): Doc {
        // Only reached after syncNow has checked on, so the address is present; trimming trailing
        // slashes keeps an address ending in "/" from producing "//api/sync".
        val base = url(context)!!.trimEnd('/')
        val connection = URL("$base/api/sync?v=2").openConnection() as HttpURLConnection
        try {
            connection.requestMethod = method
            connection.setRequestProperty("Authorization", "Bearer ${key(context)}")
            connection.connectTimeout = 8_000
            connection.readTimeout = 20_000
            if (body != null) {
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/json")
                connection.outputStream.use { it.write(body.toByteArray()) }
            }
            // Any status but 200 throws, and syncNow turns the exception's message into the
            // returned error.
            when (connection.responseCode) {
                200 -> Unit
                401 -> throw IllegalStateException("The home server didn't accept the key")
                404 -> throw IllegalStateException("The home server needs updating before it can sync")
                else -> throw IllegalStateException("The home server answered ${connection.responseCode}")
            }
            val text = connection.inputStream.bufferedReader().readText()
            val reply = napsJson.parseToJsonElement(text).jsonObject
            // The doc may come under either key; when neither is present, null goes to migrate.
            val data = reply["doc"] ?: reply["data"]
            return migrate(data)
        } finally {
            connection.disconnect()
        }
    }
}
