/*
 * Runs as a broadcast receiver. It initialises Store, gets this phone's identity and the child id,
 * and builds that child's view from the shared doc. It then picks resume or toggle depending on
 * whether the open sleep has an active pause.
 */
package app.renridex

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.renridex.core.activePause
import app.renridex.core.openSleep
import app.renridex.core.viewOf
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

// Widget tap: toggles the child's sleep (or resumes an active pause) through
// Store.act, tagging the action with the child it is for.
class WidgetAction : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // The receiver may run with no Activity started, so it inits Store itself.
        Store.init(context)
        val me = Store.me(context)
        // Resolve the child from the broadcast extra; a missing extra
        // defaults to the first child.
        val childId = intent.getStringExtra("child")
            ?: Store.doc.value.children.first().id
        // An unknown child id gives no view, and the tap is dropped.
        val data = viewOf(Store.doc.value, childId) ?: return
        // With an active pause, the tap resumes the sleep instead of ending it.
        val action = if (activePause(openSleep(data)) != null) Act.resume(me) else Act.toggle(me)
        // The action's fields are copied into a new object with "child" added.
        Store.act(JsonObject(action + ("child" to JsonPrimitive(childId))))
    }
}
