/*
 * Checks a release feed over HTTP on the IO dispatcher and publishes a newer release to the ready
 * flow. check reads a cached feed body and the time of the last good fetch from the "updates"
 * prefs. It fetches again only when due or forced, validates the body with parse, and compares its
 * code with the installed one from current. Only a body that parses is cached.
 */
package app.renridex

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL

// In-app updates. Polls a small JSON feed and offers a newer release through
// [ready]. Fire-and-forget: network/parse failure just means no nudge this
// time.
object Updates {

    // A release offered by the feed.
    data class Release(val code: Long, val name: String, val url: String, val notes: String?)

    /** The system property renridex.feed points the check at another feed (a test's loopback stand-in). */
    val FEED: String get() = System.getProperty("renridex.feed") ?: "https://updates.example/version.json"

    /**
     * Starts null and is written only by check, which sets null when nothing newer is offered.
     */
    private val _ready = MutableStateFlow<Release?>(null)
    val ready: StateFlow<Release?> = _ready

    // Check at most every 12h unless forced.
    private const val EVERY = 12L * 3600L * 1000L

    /**
     * Uses the long version code on API 28 and up; any failure yields 0, so every feed release
     * then counts as newer.
     */
    private fun current(c: Context): Long = try {
        val info = c.packageManager.getPackageInfo(c.packageName, 0)
        if (Build.VERSION.SDK_INT >= 28) info.longVersionCode else @Suppress("DEPRECATION") info.versionCode.toLong()
    } catch (_: Throwable) { 0L }

    // Pure: validate a feed body. Only links under the feed's own site are accepted.
    internal fun parse(s: String): Release? = try {
        val j = JSONObject(s)
        // versionCode, versionName and url are required, and a missing one throws into the catch
        // and returns null; an absent or blank notes becomes null.
        val url = j.getString("url")
        if (!url.startsWith("https://updates.example/")) null
        else Release(j.getLong("versionCode"), j.getString("versionName"), url, j.optString("notes").ifBlank { null })
    } catch (_: Throwable) { null }

    private fun prefs(c: Context) = c.getSharedPreferences("updates", Context.MODE_PRIVATE)

    // Fetch + offer. Safe to call often; rate-limited unless forced. Falls
    // back to the feed's last cached answer when a fetch isn't due or fails.
    suspend fun check(c: Context, force: Boolean = false) {
        withContext(Dispatchers.IO) {
            if (!Unlock.web) return@withContext // only when web features are unlocked
            val p = prefs(c)
            val now = System.currentTimeMillis()
            var offer = p.getString("last", null)?.let { parse(it) }
            // "checked" is written only after a body parses, so a failed or bad fetch is retried
            // on the next call rather than waiting another 12h.
            if (force || now - p.getLong("checked", 0) >= EVERY) {
                try {
                    val con = URL(FEED).openConnection() as HttpURLConnection
                    try {
                        con.connectTimeout = 15000; con.readTimeout = 15000
                        con.setRequestProperty("Cache-Control", "no-cache")
                        // Any non-200 reply keeps the cached offer and leaves the timestamp alone.
                        if (con.responseCode == 200) {
                            val body = con.inputStream.use { it.readBytes().toString(Charsets.UTF_8) }
                            parse(body)?.let {
                                offer = it
                                p.edit().putString("last", body).putLong("checked", now).apply()
                            }
                        }
                    } finally { con.disconnect() }
                } catch (_: Throwable) { /* offline — no nudge this time */ }
            }
            // Strictly newer only: a feed code of 42 with 42 installed sets null, clearing any
            // earlier offer.
            _ready.value = offer?.takeIf { it.code > current(c) }
        }
    }

    // Opens the release page in the browser.
    fun open(c: Context, r: Release) {
        // The new-task flag lets a non-Activity context start the browser; if no app can open it,
        // the failure is swallowed.
        try { c.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(r.url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) } catch (_: Throwable) {}
    }
}
