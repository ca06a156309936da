/*
 * Handles a broadcast by refreshing the notification off the main thread.
 */
package app.renridex

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import kotlin.concurrent.thread

/** Initialises the store, then refreshes the notification on a new thread, holding the broadcast open
 *  with goAsync until the refresh is done. */
class RefreshReceiver : BroadcastReceiver() {
    override fun onReceive(ctx: Context, intent: Intent) {
        val app = ctx.applicationContext
        Store.init(app)
        val pending = goAsync()
        thread {
            // runCatching swallows refresh failures so the thread doesn't crash, and finally still
            // calls finish to release the broadcast.
            try { runCatching { Notify.refresh(app) } } finally { pending.finish() }
        }
    }
}
