/*
 * Saves the app's data to a user-picked document and loads such documents back. write streams
 * Store.backupText to the URI, replacing any existing content, then records the time in the backup
 * preferences that lastSaved reads. read rejects a file unless its top-level object has a sleeps
 * or children key. Failures are returned, not thrown: read gives a Result, and write gives a
 * message string.
 */
package app.renridex

import android.content.Context
import android.net.Uri
import app.renridex.core.Doc
import app.renridex.core.napsJson
import app.renridex.core.parseDoc
import kotlinx.serialization.json.jsonObject

/**
 * Writes backup files and reads them back.
 */
object Backup {

    /** The file name a backup is given: the export file name, with `sleep-` swapped for `renridex-backup-`. */
    fun fileName(c: Context, now: Long): String = Share.fileName(Store.data.value.settings, now, Store.zone, "json")
        .replace("sleep-", "renridex-backup-")

    /** When a backup was last saved (epoch ms; 0 = never). */
    fun lastSaved(c: Context): Long =
        c.getSharedPreferences("backup", Context.MODE_PRIVATE).getLong("saved", 0L)

    /** Read a picked backup file: the data it holds, or a failure if it isn't one of ours. */
    fun read(c: Context, uri: Uri): Result<Doc> = runCatching {
        // If the resolver gives no stream, the !! throws, and runCatching turns that into a failed
        // Result like any other read error.
        val text = c.contentResolver.openInputStream(uri)!!.use { it.readBytes().decodeToString() }
        val obj = napsJson.parseToJsonElement(text).jsonObject
        // The text is parsed twice, first loosely to check for the marker keys and then by
        // parseDoc for the data, so valid JSON of a foreign shape fails with "not a backup".
        if (!obj.containsKey("sleeps") && !obj.containsKey("children")) throw IllegalArgumentException("not a backup")
        parseDoc(text)
    }

    /** Write the current data to [uri] and stamp the last-saved time.
     *  Returns an error message, or `null` on success. */
    fun write(c: Context, uri: Uri): String? = runCatching {
        c.contentResolver.openOutputStream(uri, "wt")!!.use { it.write(Store.backupText().toByteArray()) }
        // Reached only if the write finished without throwing, so a failed save keeps the previous
        // time.
        c.getSharedPreferences("backup", Context.MODE_PRIVATE)
            .edit().putLong("saved", System.currentTimeMillis()).apply()
    }.exceptionOrNull()?.let { "Couldn't save the backup: ${it.message}" }
}
