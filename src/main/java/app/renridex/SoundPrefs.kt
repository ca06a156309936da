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
    private val p: SharedPreferences = c.getSharedPreferences("sounds", Context.MODE_PRIVATE)

    var sound: String
        get() = p.getString("sound", "white")!!.takeIf(Noise::known) ?: "white"
        set(v) {
            p.edit().putString("sound", v).apply()
        }
    var volume: Float
        get() = p.getFloat("volume", 0.4f)
        set(v) {
            p.edit().putFloat("volume", v).apply()
        }
    var timer: String
        get() = p.getString("timer", "wake")!!
        set(v) {
            p.edit().putString("timer", v).apply()
        }

    var autoStart: Boolean
        get() = p.getBoolean("autoStart", false)
        set(v) {
            p.edit().putBoolean("autoStart", v).apply()
        }

    var turnDown: Boolean
        get() = p.getBoolean("turnDown", true)
        set(v) {
            p.edit().putBoolean("turnDown", v).apply()
        }
}
