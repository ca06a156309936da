/*
 * Records a failure that the app caught and went on from, so it is not lost silently.
 */
package diagnostics

import android.util.Log

object ErrorLog {
    fun log(t: Throwable) {
        Log.w("Renridex", t)
    }
}
