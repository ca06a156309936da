/*
 * Turns a notification button tap into an app action. pending() builds a broadcast carrying the
 * button name and an optional child id. onReceive maps that name back to a Btn, builds the
 * matching Act action, adds the child when present and passes the result to Store.act.
 */
package app.renridex

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.renridex.home.Btn
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

// Handles taps on notification buttons by posting the matching action.
class NoteAction : BroadcastReceiver() {
    override fun onReceive(ctx: Context, intent: Intent) {
        // Init runs before Store.me and Store.act are used.
        Store.init(ctx.applicationContext)
        val me = Store.me(ctx)
        // A missing or unknown name makes valueOf throw, and the tap is then dropped.
        val btn = runCatching {
            Btn.valueOf(intent.getStringExtra("btn") ?: "")
        }.getOrNull() ?: return
        val act = when (btn) {
            Btn.SETTLING -> Act.settle(me)
            Btn.CANCEL -> Act.cancelSettle(me)
            Btn.ASLEEP -> Act.start(me)
            Btn.WOKE_UP, Btn.END_NAP -> Act.stop(me)
            Btn.RESUME -> Act.resume(me)
            Btn.PAUSE -> Act.pause(me)
            // No action is sent for this button.
            Btn.WOKE_EARLIER -> return
        }
        // Scope the action to one child when the intent carries one.
        val child = intent.getStringExtra("child")
        val scoped = if (child != null)
            JsonObject(act + ("child" to JsonPrimitive(child)))
        else act
        Store.act(scoped)
    }
    companion object {
        fun pending(c: Context, b: Btn, child: String? = null, slot: Int = 0): PendingIntent {
            // The action string differs per button and slot, so Android keeps separate
            // PendingIntents; extras are not compared. For example, ordinal 3 with slot 1 gives
            // request code 223.
            val intent = Intent(c, NoteAction::class.java)
                .setAction("app.renridex.NOTE." + b.name + if (slot > 0) ".$slot" else "")
                .putExtra("btn", b.name)
            // A later call with the same button and slot replaces this child through
            // FLAG_UPDATE_CURRENT.
            if (child != null) intent.putExtra("child", child)
            // Request code distinct per button and slot.
            return PendingIntent.getBroadcast(c, 200 + b.ordinal + slot * 20, intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        }
    }
}
