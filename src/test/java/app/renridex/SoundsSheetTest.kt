/*
 * Drives the sleep sounds sheet inside MainActivity: choosing and playing a sound, changing its
 * volume with the slider and letting the room meter lower it. It also covers the timer and
 * auto-start options, and the microphone permission path with meter trimming. Each test first
 * calls home, which sets the zone, seeds a fresh Store and restarts the activity so it reads them.
 * The system does not start the service here, so the test builds it from the intent the sheet
 * sent.
 */
package app.renridex

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.content.pm.PackageManager
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import kotlinx.serialization.json.put
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAudioRecord
import java.time.ZoneOffset
import java.time.ZonedDateTime
import java.util.TimeZone

/** The sleep sounds sheet from the dock's Sounds chip, through MainActivity. */
@RunWith(RobolectricTestRunner::class)
class SoundsSheetTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()
    /**
     * The zone in force before the test, restored in tearDown because home changes the JVM
     * default.
     */
    private val zone = TimeZone.getDefault()
    private lateinit var app: Application

    // Ada's home at midday, as RootScreenTest starts it.
    private fun home() {
        // Chooses the offset that puts local time at 12: at 15:00 UTC the offset is 12 − 15 = −3
        // hours. UTC hours 0 to 23 give offsets from +12 to −11, inside the range ZoneOffset
        // accepts.
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(12 - ZonedDateTime.now(ZoneOffset.UTC).hour)))
        // Both URLs point at the loopback host, so the screen's update and check-in requests stay
        // on the test machine.
        System.setProperty("renridex.checkin", "http://127.0.0.1:9/api/ping")
        System.setProperty("renridex.feed", "http://127.0.0.1:9/version.json")
        app = freshStore() as Application
        Store.act(Act.settings { put("babyName", "Ada") })
        // commit writes synchronously, so the flag is stored before the activity is recreated
        // below.
        app.getSharedPreferences("phone", 0).edit().putBoolean("lockAsked", true).commit()
        // Recreating makes the activity read the settings and preferences just written.
        rule.activityRule.scenario.recreate()
    }

    @After fun tearDown() = TimeZone.setDefault(zone)

    // The sheet sits in its own window: its taps go through the click actions.
    private fun tap(text: String) = rule.onNodeWithText(text).performSemanticsAction(SemanticsActions.OnClick)
    /**
     * Polls for up to five seconds until any node carries the text.
     */
    private fun shows(text: String) = rule.waitUntil(5_000) { rule.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() }
    private fun close() = rule.onNodeWithContentDescription("Close sheet").performSemanticsAction(SemanticsActions.OnClick)

    /** The system answers the microphone request. */
    private fun answer(grant: Boolean) = rule.activityRule.scenario.onActivity {
        val a = shadowOf(it)
        if (grant) shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        a.receiveResult(a.nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent()
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", arrayOf(Manifest.permission.RECORD_AUDIO))
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS",
                intArrayOf(if (grant) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED)))
    }

    @Test fun aSoundPlaysItsVolumeChangesAndALoudRoomTurnsItDown() {
        home()
        rule.onNodeWithText("Sounds").performClick()
        tap("Rain")
        tap("Play")
        // The system delivers the play intent to the service.
        val intent = shadowOf(app).nextStartedService
        // Flags 0 and start id 1, as in SoundServiceTest.
        Robolectric.buildService(SoundService::class.java, intent).create().startCommand(0, 1)
        rule.waitUntil(5_000) { SoundService.state.value.playing }
        assertEquals("rain", SoundService.state.value.sound)
        shows("Playing")
        close()
        rule.onNodeWithText("Rain").performClick()   // the chip names the playing sound
        // The only node with a SetProgress action is the volume slider, and 0.8 must reach both
        // the running service and SoundPrefs.
        rule.onNode(SemanticsMatcher.keyIsDefined(SemanticsActions.SetProgress))
            .performSemanticsAction(SemanticsActions.SetProgress) { it(0.8f) }
        rule.waitForIdle()
        assertEquals(0.8f, SoundService.state.value.volume)
        assertEquals(0.8f, SoundPrefs(app).volume)
        // A loud room through Robolectric's microphone: a square wave at a quarter of full scale.
        ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
            override fun readInShortArray(data: ShortArray, offset: Int, size: Int, blocking: Boolean): Int {
                // Every sample is ±8000 in a square wave 48 samples long, so its RMS is 8000 as
                // well.
                for (i in 0 until size) data[offset + i] = if (i % 48 < 24) 8000 else -8000
                return size
            }
        })
        tap("How loud is the room?")
        tap("Allow the microphone")
        answer(true)
        shows("Louder than the 50 dB advised where a baby sleeps")
        tap("Turn the sound down")
        rule.waitForIdle()
        // The excess counts up to 12 dB: the volume falls by 10^(-12/40), to about half.
        assertEquals(0.401f, SoundPrefs(app).volume, 0.001f)
        assertEquals(SoundPrefs(app).volume, SoundService.state.value.volume)
        tap("Room loudness")
        // Stopping from the loudness view resets the service to the default SoundState, and the
        // chip label returns to Sounds.
        tap("Stop")
        shows("Off")
        assertEquals(SoundState(), SoundService.state.value)
        close()
        rule.onNodeWithText("Sounds").assertExists()
    }

    @Test fun theOptionsKeepTheTimerAndAutoStartThenAsleepStartsTheSound() {
        home()
        rule.onNodeWithText("Sounds").performClick()
        tap("Timer and options")
        tap("30 min")
        tap("Start with the sleep")
        tap("Turn down once asleep")
        val prefs = SoundPrefs(app)
        // After one tap each, the timer is "30", auto-start is on and turn-down is off.
        assertEquals("30", prefs.timer)
        assertTrue(prefs.autoStart)
        assertEquals(false, prefs.turnDown)
        // Dismissed from the options, the sheet steps back to the player; dismissed again, it closes.
        close()
        shows("Timer: 30 min")
        close()
        // Marking the child asleep starts SoundService directly with the saved options: 30 minutes
        // and untilWake false.
        rule.onNodeWithText("Asleep").performClick()
        val intent = shadowOf(app).nextStartedService
        assertEquals(SoundService::class.java.name, intent.component!!.className)
        assertEquals(30, intent.getIntExtra("minutes", 0))
        assertEquals(false, intent.getBooleanExtra("untilWake", true))
    }

    @Test fun theMeterAsksForTheMicrophoneThenReadsTheRoomAndTheMatchViewTrimsIt() {
        home()
        rule.onNodeWithText("Sounds").performClick()
        tap("How loud is the room?")
        tap("Allow the microphone")
        // Refusing shows the settings hint, and the next request is reached again through Room
        // loudness.
        answer(false)
        shows("Renridex may not use the microphone. To measure the room, allow it in the phone's settings.")
        tap("Room loudness")
        tap("How loud is the room?")
        tap("Allow the microphone")
        answer(true)
        // Robolectric's microphone is silent: the meter's floor.
        shows("20 dB")
        shows("Under the 50 dB advised where a baby sleeps")
        tap("Match another meter")
        shows("20 dB")
        // One trim step moves the reading from 20 to 21 dB and is saved, read back by
        // Loudness.trim as 1.
        tap("+ 1 dB")
        shows("21 dB")
        rule.waitUntil(5_000) { Loudness.trim(app) == 1 }
    }
}
