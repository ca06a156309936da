/*
 * Tests the alert path under Robolectric. A 90-minute long-nap limit is set, a nap is started 100
 * minutes in the past, and alerts are turned on with Notify.setAlerts. The first test fires the
 * scheduled long-nap alarm, waits for the notification, and sends its "Woke up" action, which
 * should end the open sleep. The second replays the alarm's key through Notify.fire among 79 other
 * keys and then calls Notify.update. Each test opens Store on its own application through
 * freshStore, so nothing from an earlier test carries over.
 */
package app.renridex

import android.Manifest
import android.app.AlarmManager
import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.os.Looper
import app.renridex.core.openSleep
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AlertTest {
    private val app = freshStore()

    @Test fun dueAlertIsPostedAndItsButtonActs() {
        // The shadow grants POST_NOTIFICATIONS to the test application before anything tries to
        // post.
        shadowOf(app as Application).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // The setting goes in before alerts are turned on, so setAlerts sees the 90-minute limit
        // when it schedules.
        Store.act(Act.settings { put("alerts", buildJsonObject { put("longNap", 90) }) })
        // A nap that began 100 minutes ago is past the 90-minute check.
        Store.act(buildJsonObject { put("type", "start"); put("kind", "nap") }, System.currentTimeMillis() - 100 * 60_000L)
        Notify.setAlerts(app, true)

        val alarms = shadowOf(app.getSystemService(AlarmManager::class.java))
        // single fails the test unless exactly one scheduled alarm's saved PendingIntent carries
        // the long-nap action.
        val long = alarms.scheduledAlarms.single { shadowOf(it.operation).savedIntent.action == "app.renridex.ALERT.long" }
        alarms.fireAlarm(long)
        val shade = shadowOf(app.getSystemService(NotificationManager::class.java))
        // AlertReceiver posts from its own thread.
        var note: Notification? = null
        // Polls up to 100 times, sleeping 50 ms after each miss, so the wait is about 5 seconds.
        // Each round idles the main looper first, so work posted back to it runs before
        // notification id 12 is read.
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idle()
            note = shade.getNotification(12) ?: run { Thread.sleep(50); null }
            if (note != null) break
        }
        // The 90-minute limit shows in the title as "1h 30m".
        assertEquals("Nap is past 1h 30m", note!!.extras.getString(Notification.EXTRA_TITLE))

        assertNotNull(openSleep(Store.data.value))
        // Sending the action's PendingIntent and idling the looper must close the sleep, which
        // openSleep then reports as null.
        note.actions.single { it.title == "Woke up" }.actionIntent.send()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(openSleep(Store.data.value))
    }

    @Test fun aShownAlertStaysShownWhileFewerThanFortyFireAfterIt() {
        Store.act(Act.settings { put("alerts", buildJsonObject { put("longNap", 90) }) })
        Store.act(buildJsonObject { put("type", "start"); put("kind", "nap"); put("id", "s_nap1") }, System.currentTimeMillis() - 100 * 60_000L)
        Notify.setAlerts(app, true)
        val alarms = shadowOf(app.getSystemService(AlarmManager::class.java))
        // The function re-reads scheduledAlarms on each call, so it reflects the state after
        // update. singleOrNull gives null once no long-nap alarm remains.
        fun longAlarm() = alarms.scheduledAlarms.singleOrNull { shadowOf(it.operation).savedIntent.action == "app.renridex.ALERT.long" }
        // The alarm's intent carries the alert's key, which is fired by hand below.
        val key = shadowOf(longAlarm()!!.operation).savedIntent.getStringExtra("key")!!
        // 40 older keys, then the long-nap alert, then 39 more: it is still one of the last 40
        repeat(40) { Notify.fire(app, "test:$it", null) }
        Notify.fire(app, key, null)
        repeat(39) { Notify.fire(app, "test:${40 + it}", null) }
        Notify.update(app)
        assertNull(longAlarm())
    }
}
