/*
 * Runs as a broadcast receiver for a widget's next-child tap. It stores the next child id under
 * "w_" plus the widget id in the "widget" prefs, then has NapWidget redraw every widget.
 */
package app.renridex

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

// Cycles a widget to the next child: advances this widget's binding one step
// through the child list, persists it, and repaints the widgets.
class WidgetNext : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // The receiver may run with no Activity started, so it inits Store
        // before reading the doc.
        Store.init(context)
        val id = intent.getIntExtra("widget", -1)
        // A missing widget extra reads as -1, so the tap is ignored.
        if (id < 0) return
        val ids = Store.doc.value.ids
        val cur = NapWidget.childOf(context, id)
        // Wraps around: with ids [a, b, c], c goes to a; a current child not in the list has index
        // -1, so it moves to the first child.
        val next = ids[(ids.indexOf(cur) + 1) % ids.size]
        context.getSharedPreferences("widget", Context.MODE_PRIVATE).edit().putString("w_$id", next).apply()
        NapWidget.updateAll(context)
    }
}
