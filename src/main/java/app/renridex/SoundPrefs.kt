/*
 * Exposes sound settings as properties backed by the private "sounds" SharedPreferences file. Each
 * getter returns a fixed default when its key is absent. Each setter writes through apply(), which
 * queues the disk write without blocking the caller.
 */
package app.renridex

import android.content.Context
import android.content.SharedPreferences

/** Sound choices kept in the "sounds" preferences file. */
internal class SoundPrefs(c: Context) {
    private val prefs: SharedPreferences = c.getSharedPreferences("sounds", Context.MODE_PRIVATE)

    var sound: String
        get() = prefs.getString("sound", "white")!!.takeIf(Noise::known) ?: "white"
        set(v) {
            prefs.edit().putString("sound", v).apply()
        }
    var volume: Float
        get() = prefs.getFloat("volume", 0.4f)
        set(v) {
            prefs.edit().putFloat("volume", v).apply()
        }
    var timer: String
        get() = prefs.getString("timer", "wake")!!
        set(v) {
            prefs.edit().putString("timer", v).apply()
        }

    var autoStart: Boolean
        get() = prefs.getBoolean("autoStart", false)
        set(v) {
            prefs.edit().putBoolean("autoStart", v).apply()
        }

    var turnDown: Boolean
        get() = prefs.getBoolean("turnDown", true)
        set(v) {
            prefs.edit().putBoolean("turnDown", v).apply()
        }
}
