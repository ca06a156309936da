/*
 * Decides whether the first-launch welcome should show and records when it has, and imports a
 * Huckleberry CSV export into the current child. The import reads and parses on the IO dispatcher.
 * It then reports through the Compose states the caller passes in: an error text in problem, or on
 * success a summary in brought, the feeds flag and step set to "1".
 */
package app.renridex

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import app.renridex.core.ImportError
import app.renridex.core.importHuckleberry
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// First launch. "Welcomed" is phone-local state kept in the "phone" prefs.
// The welcome shows only on a phone that was never welcomed, isn't bridged,
// and whose child is still empty.
object Welcome {
    private fun p(c: Context) = c.getSharedPreferences("phone", Context.MODE_PRIVATE)
    fun needed(c: Context): Boolean {
        // done is the only writer of this flag, so once it is set the welcome never shows again on
        // this phone.
        if (p(c).getBoolean("welcomed", false)) return false
        // A phone with Bridge on never shows the welcome.
        if (Bridge.on(c)) return false
        // Any recorded sleep, baby name or birth date counts as existing data and skips the
        // welcome.
        val n = Store.data.value
        return n.sleeps.isEmpty() && n.settings.babyName == null && n.settings.birthDate == null
    }
    fun done(c: Context) { p(c).edit().putBoolean("welcomed", true).apply() }
}

internal suspend fun importHuckFile(
    context: Context, uri: Uri,
    problem: MutableState<String?>, feeds: MutableState<Boolean>,
    brought: MutableState<String?>, step: MutableState<String>,
) {
    // Parse off the main thread — a big export is a big file read.
    val r = withContext(Dispatchers.IO) {
        // A null stream (hitting the !!), a read error or a parse ImportError all become a
        // failure, handled by onFailure below.
        runCatching {
            val csv = context.contentResolver.openInputStream(uri)!!
                .use { it.readBytes().toString(Charsets.UTF_8) }
            // Parses against the current child's data, Store's zone and the current time; the
            // result carries replacement data and counts of sleeps and feeds added.
            importHuckleberry(Store.data.value, csv, Store.zone, System.currentTimeMillis())
        }
    }
    r.onSuccess { r ->
        if (r.added == 0 && r.feedsAdded == 0) {
            problem.value = "No sleeps found in that file. Is it the CSV from Huckleberry's export?"
        } else {
            Store.replaceChild(r.data); if (r.feedsAdded > 0) feeds.value = true
            // For example, added 3 and feedsAdded 2 gives "Brought in 3 sleeps and 2 feeds from
            // Huckleberry."; added 1 and feedsAdded 0 gives "Brought in 1 sleep from Huckleberry."
            brought.value = "Brought in ${r.added} sleep${if (r.added == 1) "" else "s"}" +
                (if (r.feedsAdded > 0) " and ${r.feedsAdded} feed${if (r.feedsAdded == 1) "" else "s"}" else "") + " from Huckleberry."
            step.value = "1"
        }
    }.onFailure { e -> problem.value = (e as? ImportError)?.message ?: "That file couldn't be read. Is it the CSV from Huckleberry's export?" }
}
