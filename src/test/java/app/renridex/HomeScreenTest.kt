/*
 * Renders the home screen in a bare activity on the global Store and checks the texts its dock
 * buttons lead to. setUp pins the zone to local midday, resets Store with freshStore(), sets a
 * baby name, and wires a callback that turns each dock button into the matching Store action. The
 * tests tap buttons and look for the resulting text, and the strip test calls stripModel directly
 * with a half-hour time zone instead of going through the UI. The default zone is restored after
 * each test.
 */
package app.renridex

import androidx.activity.ComponentActivity
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import app.renridex.core.buildStatus
import app.renridex.home.Btn
import app.renridex.home.days
import app.renridex.home.stripModel
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.toInstant
import kotlinx.serialization.json.put
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.time.ZoneOffset
import java.time.ZonedDateTime
import java.util.TimeZone

/**
 * The home screen on Store's data in a plain activity, its dock buttons acting on Store the way the
 * root screen's do (the root screen has tests of its own through MainActivity).
 */
@RunWith(RobolectricTestRunner::class)
class HomeScreenTest {
    @get:Rule val rule = createAndroidComposeRule<ComponentActivity>()
    private val zone = TimeZone.getDefault()

    /**
     * The offset is 12 minus the current UTC hour, so the local hour comes out as 12: at 03:xx UTC
     * the zone is +9, and at 23:xx UTC it is −11.
     */
    @Before fun setUp() {
        // Midday wherever the test runs, so a sleep started now is a nap.
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(12 - ZonedDateTime.now(ZoneOffset.UTC).hour)))
        freshStore()
        Store.act(Act.settings { put("babyName", "Ada") })
        // Each button becomes one Store action: Asleep starts, Pause pauses, Resume resumes, and
        // every other button, Woke up among them, stops.
        val cb = HomeCallbacks(onButton = { b ->
            Store.act(when (b) { Btn.ASLEEP -> Act.start(null); Btn.PAUSE -> Act.pause(null); Btn.RESUME -> Act.resume(null); else -> Act.stop(null) })
        })
        rule.setContent {
            // Collecting Store.data as state recomposes the screen after each act, which is how
            // the taps below change the shown text.
            val data by Store.data.collectAsState()
            HomeScreen(data, System.currentTimeMillis(), Store.zone, null, false, null, null, cb)
        }
    }

    @After fun tearDown() = TimeZone.setDefault(zone)

    private fun shows(text: String) = rule.onNodeWithText(text).assertExists()
    private fun tap(text: String) = rule.onNodeWithText(text).performClick()

    @Test fun showsTheBabysState() {
        shows("Ada")
        shows("Awake")
        shows("Nothing yet today. Tap Asleep when Ada falls asleep.")
    }

    @Test fun sleepFromTheDockThenWakeUpIsInTodaysRows() {
        tap("Asleep")
        shows("Asleep · nap 1")
        shows("Nap 1, asleep now")
        tap("Woke up")
        shows("Awake")
        shows("Nap 1")
    }

    @Test fun pauseAndResume() {
        tap("Asleep")
        tap("Pause")
        shows("Nap 1 paused · settling")
        shows("Nap 1, paused")
        tap("Resume")
        shows("Asleep · nap 1")
        shows("Pause")
    }

    @Test fun stripHourLabelsSitOnWholeHoursInAHalfHourZone() {
        val kolkata = kotlinx.datetime.TimeZone.of("Asia/Kolkata")
        val noon = LocalDateTime(2026, 3, 10, 12, 0).toInstant(kolkata).toEpochMilliseconds()
        val data = Store.data.value
        // Store holds only the baby name here, with no sleeps logged, and the !! fails the test if
        // stripModel returns no strip.
        val strip = stripModel(buildStatus(data, noon, kolkata), days(data.sleeps, noon), noon, kolkata)!!
        // the strip runs from 7 am to 7:40 pm, 760 minutes: 9 am is 120 minutes in
        assertEquals("9 am", strip.ticks[0].second)
        // Each tick pairs a position in percent with its label: 120 / 760 × 100 ≈ 15.79.
        assertEquals(120 * 100.0 / 760, strip.ticks[0].first, 0.001)
    }
}
