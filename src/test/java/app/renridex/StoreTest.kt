/*
 * Checks that Store actions reach the places the app shows a sleep: the naps.json file, the nap
 * widget's state line and the status notification. It also checks that undo rolls the doc and
 * widget back. Widget taps arrive as broadcasts to WidgetAction and WidgetNext, so the main looper
 * is idled after each before state is read.
 */
package app.renridex

import android.Manifest
import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import app.renridex.core.openSleep
import app.renridex.core.parseDoc
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class StoreTest {
    private val app = freshStore()
    private val widgets = shadowOf(AppWidgetManager.getInstance(app))
    /**
     * Text of the w_state view in the widget's current layout.
     */
    private fun stateLine(widget: Int) = widgets.getViewFor(widget).findViewById<TextView>(R.id.w_state)!!.text.toString()

    @Test fun sleepIsSavedShownAndUndone() {
        // The notification permission is granted first, since the status card posted with id 3 is
        // checked below.
        shadowOf(app as Application).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        Notify.setStatus(app, true)
        val widget = widgets.createWidget(NapWidget::class.java, R.layout.widget_nap)
        val before = Store.doc.value

        // A null return from act, and from undo below, is what the test takes as success.
        assertNull(Store.act(Act.start(null)))
        // The file on disk must parse back to exactly the in-memory doc.
        assertEquals(Store.doc.value, parseDoc(File(app.filesDir, "naps.json").readText()))
        assertNotNull(openSleep(Store.data.value))
        assertEquals("Baby is asleep", stateLine(widget))
        val card = shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(3)
        assertTrue(card.extras.getString(Notification.EXTRA_TITLE)!!.startsWith("Asleep"))

        assertNull(Store.undo())
        assertEquals(before, Store.doc.value)
        assertEquals("Baby is awake", stateLine(widget))
    }

    @Test fun widgetButtonTogglesTheSleep() {
        fun tap() {
            // Each tap toggles the sleep of the child named in the extra: the first starts one and
            // the second ends it.
            app.sendBroadcast(Intent(app, WidgetAction::class.java).putExtra("child", Store.childId()))
            shadowOf(Looper.getMainLooper()).idle()
        }
        tap()
        assertNotNull(openSleep(Store.data.value))
        tap()
        assertNull(openSleep(Store.data.value))
    }

    @Test fun widgetNextFollowsTheNextChild() {
        Store.act(buildJsonObject { put("type", "childAdd"); put("name", "Ada") })
        val widget = widgets.createWidget(NapWidget::class.java, R.layout.widget_nap)
        // With a second child the line gains a trailing ›, which the single-child test does not
        // show.
        assertEquals("Baby is awake ›", stateLine(widget))

        app.sendBroadcast(Intent(app, WidgetNext::class.java).putExtra("widget", widget))
        shadowOf(Looper.getMainLooper()).idle()
        // WidgetNext moves this widget to the child at index 1 of the doc's ids.
        assertEquals(Store.doc.value.ids[1], NapWidget.childOf(app, widget))
        assertEquals("Ada is awake ›", stateLine(widget))
    }
}
