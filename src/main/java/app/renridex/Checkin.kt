/*
 * Sends at most one status ping per calendar day. maybeSend refreshes the unlock state, builds a
 * small JSON payload from the install id and that state, and posts it; the day is recorded only on
 * a 2xx answer, so failed attempts retry on the next call.
 */
package app.renridex

import android.content.Context
import android.content.SharedPreferences
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL
import java.time.LocalDate
import java.util.UUID

/**
 * The once-a-day "still running" ping.
 *
 * What it sends: a random install id, the version, which build this is, and
 * the unlock state.
 */
object Checkin {

    /** The system property renridex.checkin points the ping at another server (a test's loopback stand-in). */
    val URL_PING: String get() = System.getProperty("renridex.checkin") ?: "https://checkin.example/api/ping"

    /** Stable random id, kept in the preferences file. */
    fun id(context: Context): String {
        val prefs = prefs(context)
        // The first call creates and saves the id; later calls return the saved one until the
        // preferences are cleared.
        prefs.getString("id", null)?.let { return it }
        val fresh = UUID.randomUUID().toString()
        prefs.edit().putString("id", fresh).apply()
        return fresh
    }

    private fun prefs(context: Context): SharedPreferences =
        context.getSharedPreferences("checkin", Context.MODE_PRIVATE)

    /**
     * Only trials report a day, 15 minus daysLeft kept within 1 to 14: 14 days left gives day 1,
     * and 0 left gives 15, clamped to 14.
     */
    private fun state(context: Context): Pair<String, Int?> =
        when (val s = Unlock.state.value) {
            Unlock.State.Bought -> Pair("bought", null)
            Unlock.State.Partner -> Pair("partner", null)
            Unlock.State.Home -> Pair("home", null)
            Unlock.State.Ended -> Pair("ended", null)
            is Unlock.State.Trial -> Pair("trial", (15 - s.daysLeft).coerceIn(1, 14))
        }

    /** At most one successful ping per calendar day. Failures are ignored. */
    suspend fun maybeSend(context: Context) = withContext(Dispatchers.IO) {
        val prefs = prefs(context)
        // LocalDate uses the device's time zone, so the daily limit follows local calendar days.
        val today = LocalDate.now().toString()
        if (prefs.getString("sent", null) == today) return@withContext
        try {
            // Refresh the unlock state before reporting it.
            Unlock.refresh(context)
            val unlockState = state(context)
            // A failed package lookup leaves the version blank rather than stopping the ping.
            val version = runCatching {
                context.packageManager.getPackageInfo(context.packageName, 0).versionName
            }.getOrNull().orEmpty()
            val payload = JSONObject()
                .put("id", id(context))
                .put("v", version)
                .put("store", "web")
                .put("state", unlockState.first)
                .apply { unlockState.second?.let { put("day", it) } }

            val connection = (URL(URL_PING).openConnection() as HttpURLConnection).apply {
                requestMethod = "POST"
                doOutput = true
                connectTimeout = 15_000
                readTimeout = 15_000
                setRequestProperty("Content-Type", "application/json")
            }
            try {
                connection.outputStream.use { it.write(payload.toString().toByteArray()) }
                // Any other answer, or an error caught below, leaves sent unchanged.
                if (connection.responseCode in 200..299) {
                    prefs.edit().putString("sent", today).apply()
                }
            } finally {
                connection.disconnect()
            }
        } catch (_: Throwable) {
            // Offline or refused: ignored; the next call tries again.
        }
    }

}
