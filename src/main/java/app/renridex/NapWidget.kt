/*
 * Draws every home-screen nap widget from the current Store document. For each widget id it
 * resolves the followed child, builds that child's status, and fills one RemoteViews with a state
 * line, a button label and a chronometer. Each widget gets up to three PendingIntents, separated
 * by request codes id+1000, id+2000 and id+3000: the button broadcasts to WidgetAction, the
 * background opens MainActivity, and the state line opens the app or broadcasts to WidgetNext. The
 * per-widget child choice lives in the "widget" preferences under "w_<id>".
 */
package app.renridex

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.SystemClock
import android.widget.RemoteViews
import app.renridex.core.buildStatus
import app.renridex.core.msOf
import app.renridex.core.viewOf

/**
 * Home-screen nap triggers. One RemoteViews per widget; the child each widget follows is
 * stored per-widget; with 2+ children tapping the status line cycles between them.
 */
class NapWidget : AppWidgetProvider() {

    companion object {
        /**
         * Refreshes all placed instances and does nothing when none exist. Unlike onUpdate, it
         * does not call Store.init itself.
         */
        fun updateAll(context: Context) {
            val mgr = AppWidgetManager.getInstance(context)
            val ids = mgr.getAppWidgetIds(ComponentName(context, NapWidget::class.java))
            if (ids.isNotEmpty()) render(context, mgr, ids)
        }

        private fun render(context: Context, mgr: AppWidgetManager, ids: IntArray) {
            val now = System.currentTimeMillis()
            val doc = Store.doc.value
            // Cycling mode depends on the whole document's child count, so it is the same for
            // every widget.
            val cycling = doc.children.size > 1
            for (id in ids) {
                val child = childOf(context, id)
                // The !! throws if viewOf returns null for the resolved child.
                val view = viewOf(doc, child)!!
                val st = buildStatus(view, now, Store.zone)
                val name = st.baby.name ?: "Baby"
                // A pause wins over any state. States other than asleep or settling show as awake
                // with an "Asleep" button.
                val (text, btn) = when {
                    st.paused != null -> "$name is resettling" to "Back asleep"
                    st.state == "asleep" -> "$name is asleep" to "Woke up"
                    st.state == "settling" -> "$name is settling" to "Asleep"
                    else -> "$name is awake" to "Asleep"
                }
                val views = RemoteViews(context.packageName, R.layout.widget_nap)
                views.setTextViewText(R.id.w_state, if (cycling) "$text ›" else text)
                views.setTextViewText(R.id.w_button, btn)
                val since = st.since?.let { msOf(it) }
                if (since != null) {
                    // The chronometer base is on the elapsedRealtime clock, so the wall-clock
                    // start is converted to it. For example, if since is 15 minutes before now,
                    // the base is elapsedRealtime minus 900000 and the timer shows 15:00.
                    val base = SystemClock.elapsedRealtime() - (now - since)
                    views.setChronometer(
                        R.id.w_timer,
                        base,
                        null,
                        true,
                    )
                } else {
                    // With no start time, the timer is stopped at its current base.
                    views.setChronometer(R.id.w_timer, SystemClock.elapsedRealtime(), null, false)
                }
                // A per-widget request code and action keep each widget's intent separate, so
                // every button carries its own child extra. FLAG_UPDATE_CURRENT refreshes that
                // extra on each render.
                val pi = PendingIntent.getBroadcast(
                    context, id + 1000,
                    Intent(context, WidgetAction::class.java)
                        .setAction("app.renridex.WIDGET.$id")
                        .putExtra("child", child),
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
                )
                views.setOnClickPendingIntent(R.id.w_button, pi)
                val open = PendingIntent.getActivity(
                    context, id + 2000,
                    Intent(context, MainActivity::class.java).apply {
                        // The child extra is added only when there are several children.
                        if (cycling) putExtra("child", child)
                    },
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
                )
                views.setOnClickPendingIntent(R.id.w_root, open)
                // With 2+ children the status line flips to the next child;
                // otherwise it opens the app like the background does.
                if (cycling) {
                    val next = PendingIntent.getBroadcast(
                        context, id + 3000,
                        Intent(context, WidgetNext::class.java)
                            .setAction("app.renridex.WIDGET_NEXT.$id")
                            .putExtra("widget", id),
                        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
                    )
                    views.setOnClickPendingIntent(R.id.w_state, next)
                } else {
                    views.setOnClickPendingIntent(R.id.w_state, open)
                }
                mgr.updateAppWidget(id, views)
            }
        }

        fun childOf(context: Context, widgetId: Int): String {
            val doc = Store.doc.value
            val chosen = context.getSharedPreferences("widget", Context.MODE_PRIVATE).getString("w_$widgetId", null)
            // Falls back to the first child when no choice is stored or the stored id is no longer
            // in the document. first() throws if the document has no children.
            return doc.children.firstOrNull { it.id == chosen }?.id ?: doc.children.first().id
        }
    }

    override fun onUpdate(context: Context, manager: AppWidgetManager, ids: IntArray) {
        // Store must be initialised before render reads Store.doc.
        Store.init(context)
        render(context, manager, ids)
    }

    override fun onDeleted(context: Context, ids: IntArray) {
        // Removes the stored child choice of each deleted widget.
        val editor = context.getSharedPreferences("widget", Context.MODE_PRIVATE).edit()
        ids.forEach { editor.remove("w_$it") }
        editor.apply()
    }
}
