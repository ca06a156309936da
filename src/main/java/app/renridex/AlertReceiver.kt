/*
 * Handles an alert broadcast by posting its notification on a background thread. onReceive ignores
 * intents without a key extra, makes sure Store is set up from the application context, and calls
 * goAsync before starting the thread. receiveAlert then fires the notification and always finishes
 * the pending result, even when Notify.fire throws.
 */
package app.renridex

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import kotlin.concurrent.thread

/** Shows the notification for an alert broadcast. */
class AlertReceiver : BroadcastReceiver() {
    override fun onReceive(ctx: Context, intent: Intent) {
        val alertKey = intent.getStringExtra("key") ?: return

        val app = ctx.applicationContext
        Store.init(app)
        // goAsync keeps the broadcast alive while the notification is posted off the main thread.
        val pending = goAsync()
        val childId = intent.getStringExtra("child")

        thread { receiveAlert(app, alertKey, childId, pending) }
    }

    companion object {
        /** Shows the alert, then releases the pending broadcast. */
        @JvmStatic
        fun receiveAlert(ctx: Context, alertKey: String, childId: String?, pending: PendingResult) =
            try {
                Notify.fire(ctx, alertKey, childId)
            } finally {
                pending.finish()
            }
    }
}
