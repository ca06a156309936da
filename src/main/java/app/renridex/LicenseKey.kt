/*
 * Talks to the licence server (BuildConfig.POLAR_API; the system property renridex.polar points
 * it at another server, a test's loopback stand-in): ActivateLicenseKey takes a pasted key and keeps it once the server activates it
 * on this phone; ValidateLicenseKey checks a kept key again and drops it when the server refuses
 * it. A kept key only unlocks through its seal (Unlock.setSeal, UnlockVerifier).
 */
package app.renridex

import android.content.Context
import android.os.Build
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

private fun prefs(c: Context) = c.getSharedPreferences("unlock", Context.MODE_PRIVATE)

/** Activates [key] on this phone. Returns an error message, or null once it unlocks. */
fun ActivateLicenseKey(c: Context, key: String): String? {
    val k = key.trim()
    if (k.isEmpty()) return "Paste your licence key first."
    val reply = try {
        polar("activate", buildJsonObject {
            put("key", k)
            put("organization_id", BuildConfig.POLAR_ORG)
            put("label", Build.MODEL ?: "Android")
        })
    } catch (e: IOException) {
        return "Couldn't reach the licence server. Check your connection and try again."
    }
    val id = reply?.get("id")?.jsonPrimitive?.contentOrNull ?: return "That key wasn't accepted."
    prefs(c).edit().putString("key", k).putString("activation", id).apply()
    Unlock.setSeal(c, k)
    Unlock.refresh(c)
    return if (Unlock.ownPurchase(c)) null else "This copy of Renridex can't be unlocked with a key."
}

/** Checks the kept key again: a refused or expired key is dropped with its seal. Without a key,
 *  or without an answer, nothing changes. */
fun ValidateLicenseKey(c: Context, now: Long) {
    val p = prefs(c)
    val key = p.getString("key", null) ?: return
    val reply = try {
        polar("validate", buildJsonObject {
            put("key", key)
            put("organization_id", BuildConfig.POLAR_ORG)
            p.getString("activation", null)?.let { put("activation_id", it) }
        })
    } catch (e: IOException) {
        return
    }
    val expires = reply?.get("expires_at")?.jsonPrimitive?.contentOrNull
    val granted = reply?.get("status")?.jsonPrimitive?.contentOrNull == "granted" &&
        (expires == null || java.time.OffsetDateTime.parse(expires).toInstant().toEpochMilli() > now)
    if (granted) Unlock.setSeal(c, key)
    else {
        p.edit().remove("key").remove("activation").apply()
        Unlock.setSeal(c, null)
    }
    Unlock.refresh(c, now)
}

/** POSTs [body] to the server's licence-key [path]: the answer on 200, null when the server
 *  refuses (4xx); anything else throws. */
private fun polar(path: String, body: JsonObject): JsonObject? {
    val base = System.getProperty("renridex.polar") ?: BuildConfig.POLAR_API
    val connection = URL("${base.trimEnd('/')}/v1/customer-portal/license-keys/$path").openConnection() as HttpURLConnection
    try {
        connection.requestMethod = "POST"
        connection.connectTimeout = 8_000
        connection.readTimeout = 20_000
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/json")
        connection.outputStream.use { it.write(body.toString().toByteArray()) }
        return when (connection.responseCode) {
            200 -> Json.parseToJsonElement(connection.inputStream.bufferedReader().readText()).jsonObject
            in 400..499 -> null
            else -> throw IOException("The licence server answered ${connection.responseCode}")
        }
    } finally {
        connection.disconnect()
    }
}
