/*
 * Keeps the chosen look as one string under the key "look" in its own private preferences file.
 */
package app.renridex

import android.content.Context

/**
 * Look = HOW the app is drawn. Per-device UI pref in its own store. Defaults to "auto".
 */
object LookPref {
    fun get(c: Context): String = c.getSharedPreferences("look", Context.MODE_PRIVATE).getString("look", "auto")!!
    fun set(c: Context, v: String) = c.getSharedPreferences("look", Context.MODE_PRIVATE).edit().putString("look", v).apply()
}
