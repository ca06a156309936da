/*
 * Runs the whole app through MainActivity on the global Store. start() pins the zone to midday,
 * redirects network endpoints, resets Store, runs the test's seed and recreates the activity.
 * home() adds a baby name and the answered lock-screen question, so home shows instead of the
 * welcome. The tests then drive the welcome, imports, a home-server connection, sleep editing,
 * feeds, undo and the trial lock, and check Store's data after the taps. The default zone is
 * restored after each test.
 */
package app.renridex

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import app.renridex.core.applyDocAction
import app.renridex.core.msOf
import app.renridex.core.openSleep
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.put
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.HomeServer
import stubs.LicenceServer
import java.time.ZoneOffset
import java.time.ZonedDateTime
import java.util.TimeZone

/** The root screen through MainActivity: the welcome, then the home screen's handlers. */
@RunWith(RobolectricTestRunner::class)
class RootScreenTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()
    private val zone = TimeZone.getDefault()
    /**
     * One minute in milliseconds, for times set relative to now.
     */
    private val min = 60_000L

    // Store outlives each test's application: open it afresh, set the test's data up, and start
    // the activity again on it. Midday wherever the test runs, so a sleep started now is a nap.
    private fun start(setUp: Context.() -> Unit = {}): Context {
        // An offset of 12 minus the UTC hour makes the local time noon: at 15:xx UTC the zone is
        // −3.
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(12 - ZonedDateTime.now(ZoneOffset.UTC).hour)))
        // Each start sends the check-in and looks for a release: a closed port on this machine.
        System.setProperty("renridex.checkin", "http://127.0.0.1:9/api/ping")
        System.setProperty("renridex.feed", "http://127.0.0.1:9/version.json")
        val app = freshStore()
        // The seed runs with the application as receiver, after the reset and before the activity
        // restarts, so the new activity reads the seeded data from its first frame.
        app.setUp()
        rule.activityRule.scenario.recreate()
        return app
    }

    // Ada's home, with the lock-screen question already answered.
    private fun home(setUp: Context.() -> Unit = {}) = start {
        Store.act(Act.settings { put("babyName", "Ada") })
        // commit writes synchronously, so the flag is stored before the activity is recreated.
        getSharedPreferences("phone", 0).edit().putBoolean("lockAsked", true).commit()
        setUp()
    }

    @After fun tearDown() = TimeZone.setDefault(zone)

    private fun shows(text: String) = rule.onNodeWithText(text).assertExists()
    private fun tap(text: String) = rule.onNodeWithText(text).performClick()
    /**
     * The tests treat openSleep's result as the sleep in progress: null before a start, after a
     * wake and after undo.
     */
    private fun open() = openSleep(Store.data.value)

    @Test fun aFreshInstallShowsTheWelcome() {
        start()
        // With no baby name in Store, the activity shows the welcome instead of home.
        shows("Welcome to Renridex")
        shows("Start fresh")
    }

    @Test fun theWelcomeSavesTheBabyAndParentThenOpensHome() {
        val app = start()
        tap("Start fresh")
        rule.onNodeWithText("Baby's name").performTextInput("Ada")
        tap("Girl")
        tap("Next")
        rule.onNodeWithText("Your name").performTextInput("Sam")
        tap("Next")
        tap("Not now")
        tap("Start")
        shows("Ada")
        val s = Store.data.value.settings
        // Tapping Girl stores the sex in lower case.
        assertEquals("Ada" to "girl", s.babyName to s.babySex)
        assertEquals("Sam", s.parents.single().name)
        // The parent entered during the welcome becomes this phone's parent.
        assertEquals(s.parents.single().id, Store.me(app))
    }

    @Test fun aHuckleberryCsvBringsItsSleepsInAndAnotherFileIsRefused() {
        val app = start()
        fun pick(name: String, text: String) {
            // Registering a stream on Robolectric's shadow resolver gives this content URI its
            // text.
            val uri = Uri.parse("content://files/$name")
            shadowOf(app.contentResolver).registerInputStream(uri, text.byteInputStream())
            tap("Huckleberry")
            rule.activityRule.scenario.onActivity {
                val a = shadowOf(it)
                // Answers the picker intent that the import tap started with RESULT_OK and the
                // file's URI.
                a.receiveResult(a.nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(uri))
            }
        }
        tap("Bring my data")
        // A file whose header has no sleep columns is refused with a message, and the next line
        // polls up to 5 s for that message to appear.
        pick("weights.csv", "Date,Weight\n2026-03-01,4.2\n")
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("This file doesn't look like", substring = true)).fetchSemanticsNodes().isNotEmpty() }
        // Two sleep rows, one of them across midnight, should arrive as two sleeps.
        pick("huck.csv", "Type,Start,End\nSleep,2026-03-09 19:05,2026-03-10 06:00\nSleep,2026-03-10 09:00,2026-03-10 10:00\n")
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("Brought in 2 sleeps from Huckleberry.")).fetchSemanticsNodes().isNotEmpty() }
        assertEquals(2, Store.data.value.sleeps.size)
    }

    // WorkManager as the app's start sets it up: connecting schedules the bridge's periodic work.
    @Test fun theWelcomeConnectsToAHomeServerAndHomeShowsItsRunningSleep(): Unit = HomeServer("family-key").use { server ->
        start()
        // The server's doc is built by applying the settings and a start dated 30 minutes ago in
        // the system zone, so the phone finds a nap already running once it connects.
        server.doc = listOf(Act.settings { put("babyName", "Ada") }, Act.start(null)).fold(server.doc) { d, a ->
            applyDocAction(d, a, System.currentTimeMillis() - 30 * min, kotlinx.datetime.TimeZone.currentSystemDefault())
        }
        tap("Bring my data")
        tap("A home server")
        rule.onNodeWithText("Server URL").performTextInput(server.url)
        rule.onNodeWithText("Key").performTextInput("family-key")
        tap("Connect")
        // Polls up to 10 s for the synced running nap to reach the home screen.
        rule.waitUntil(10_000) { rule.onAllNodes(hasText("Asleep \u00b7 nap", substring = true)).fetchSemanticsNodes().isNotEmpty() }
        shows("Woke up")
    }

    @Test fun settling() {
        home()
        tap("Settling")
        // Settling sets a non-null settling value in Store, and Cancel clears it.
        assertNotNull(Store.data.value.settling)
        tap("Cancel")
        assertNull(Store.data.value.settling)
    }

    @Test fun whereTheSleepIs() {
        home()
        tap("Asleep")
        tap("Where?")
        tap("Crib")
        // The choice is stored in lower case on the open sleep.
        assertEquals("crib", open()!!.where)
    }

    @Test fun fellAsleepAndWokeEarlierTimesAreFixed() {
        val began = System.currentTimeMillis() - 40 * min
        // The seed acts with an explicit time, so the sleep began 40 minutes ago.
        home { Store.act(Act.start(null), began) }
        // The running timer may read 0:40 or 0:41, depending on when the minute turns; tapping it
        // opens the start editor.
        rule.onNode(hasText("0:40") or hasText("0:41")).performClick()
        // The label uses the minus sign U+2212, not a hyphen, and one tap moves the start exactly
        // 15 minutes earlier.
        rule.onNode(hasText("\u2212 15 min", substring = true)).performClick()
        assertEquals(began - 15 * min, msOf(open()!!.start))
        tap("Woke earlier")
        rule.onNode(hasText("10 min ago", substring = true)).performClick()
        val end = msOf(Store.data.value.sleeps.single().end!!)
        // The end is taken from the clock at the time of the tap, so it is compared with now minus
        // 10 minutes within 5 s.
        assertEquals((System.currentTimeMillis() - 10 * min).toDouble(), end.toDouble(), 5_000.0)
    }

    @Test fun aTodayRowOpensItsSleepToDelete() {
        // Started 40 minutes ago and stopped now, the sleep becomes the day's first nap.
        home { Store.act(Act.start(null), System.currentTimeMillis() - 40 * min); Store.act(Act.stop(null)) }
        tap("Nap 1")
        // Two Delete presses are needed before the sleep is gone: the first through its click
        // action, the second by a tap.
        rule.onNodeWithText("Delete").performSemanticsAction(SemanticsActions.OnClick)
        tap("Delete")
        assertEquals(0, Store.data.value.sleeps.size)
    }

    @Test fun aSleepOpensWithTheParentWhoLoggedIt() {
        home {
            // Parents are given as a JSON array of names, and Store gives each one an id, read
            // back on the next line.
            Store.act(Act.settings { put("parents", JsonArray(listOf(JsonPrimitive("Sam")))) })
            val sam = Store.data.value.settings.parents.single().id
            // Start and stop carry the parent's id, which the sleep sheet shows as the parent who
            // logged it.
            Store.act(Act.start(sam), System.currentTimeMillis() - 40 * min); Store.act(Act.stop(sam))
        }
        tap("Nap 1")
        shows("Logged by Sam")
    }

    @Test fun theReportsIconOpensReports() {
        home()
        rule.onNodeWithContentDescription("Reports").performClick()
        // With no full logged day before today, Reports shows its not-enough message.
        shows("Not enough logged in this range yet. Averages need at least one full day before today.")
    }

    @Test fun theDockLogsAFeed() {
        home()
        tap("Fed")
        tap("Left")
        // The side is stored in lower case on the only feed.
        assertEquals("left", Store.data.value.feeds.single().side)
    }

    @Test fun theUndoToastRestores() {
        home()
        tap("Asleep")
        shows("Ada is asleep")
        tap("Undo")
        // Undo removes the new sleep, so no sleep is open and the dock offers Asleep again.
        assertNull(open())
        shows("Asleep")
    }

    private fun trialBegan(daysAgo: Long) = home {
        // A day is 86,400,000 ms, so writing trialStart that far back before the activity starts
        // sets how far into the trial the app is.
        getSharedPreferences("unlock", 0).edit().putLong("trialStart", System.currentTimeMillis() - daysAgo * 86_400_000L).commit()
    }

    // The banner and the sheet count the days left; buy opens the web page; the key form takes no empty key.
    @Test fun theTrialBannerOpensTheUnlockSheet() {
        trialBegan(11)
        // Eleven days in, the banner counts 3 days left.
        tap("3 days left of your free trial")
        shows("FREE TRIAL, 3 DAYS LEFT")
        tap("Buy a key, ${Unlock.WEB_PRICE}")
        rule.activityRule.scenario.onActivity {
            val buy = shadowOf(it).nextStartedActivity
            // Buying opens the web page as a VIEW intent on the buy URL.
            assertEquals(Intent.ACTION_VIEW to Unlock.BUY_URL, buy.action to buy.dataString)
        }
        tap("I have a key")
        // While the key field is still empty, the Unlock button is disabled.
        rule.onNodeWithText("Unlock").assertIsNotEnabled()
    }

    @Test fun afterTheTrialATypedKeyIsRefusedByTheLicenceServer() {
        // Licence checks go to this local server, which refuses the typed key.
        LicenceServer().use { server ->
            System.setProperty("renridex.polar", server.url)
            // Fifteen days in, the trial has ended.
            trialBegan(15)
            tap("Your free trial has ended")
            shows("FREE TRIAL ENDED")
            tap("I have a key")
            rule.onNode(hasSetTextAction()).performTextInput("RENRIDEX-1234")
            tap("Unlock")
            rule.waitUntil(10_000) { rule.onAllNodes(hasText("That key wasn't accepted.")).fetchSemanticsNodes().isNotEmpty() }
        }
        // The property is cleared once the server has closed, and the refused key leaves the
        // unlock state at Ended.
        System.clearProperty("renridex.polar")
        assertEquals(Unlock.State.Ended, Unlock.state.value)
    }

    @Test fun afterTheTrialANewSleepIsRefusedButARunningOneStillEnds() {
        home {
            Store.act(Act.start(null), System.currentTimeMillis() - 30 * min)
            // The trial start is written after the sleep has begun, so a sleep is running when the
            // activity starts with the trial over.
            getSharedPreferences("unlock", 0).edit().putLong("trialStart", System.currentTimeMillis() - 15 * 86_400_000L).commit()
        }
        // Ending a running sleep still works after the trial.
        tap("Woke up")
        assertNull(open())
        tap("Asleep")
        shows(Unlock.LOCKED)
        // The refused start adds nothing, so only the ended sleep remains.
        assertEquals(1, Store.data.value.sleeps.size)
    }
}
