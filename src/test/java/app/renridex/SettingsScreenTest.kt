/*
 * Drives the settings pages through MainActivity. settings() resets Store with a baby and one
 * parent, answers the first-run questions, recreates the activity and opens settings from the
 * gear. Each test then edits a page and checks Store or the app's preferences, and most close and
 * reopen settings to see the saved value in the summary. Picked documents are answered by
 * registering streams on Robolectric's content resolver and replying to the activity's pending
 * picker intent. The home server, drive and release feed are local test servers reached through
 * system properties.
 */
package app.renridex

import android.app.Activity
import android.app.TimePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.DriveServer
import stubs.FeedServer
import stubs.HomeServer
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream

/** The settings screen through MainActivity: home's gear opens it, each page saves through Store. */
@RunWith(RobolectricTestRunner::class)
class SettingsScreenTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()
    @get:Rule val tmp = TemporaryFolder()

    // Ada's home, with a parent and the lock-screen question answered, then the settings.
    private fun settings(setUp: Context.() -> Unit = {}): Context {
        // Check-in and release lookups go to a closed local port unless a test points them
        // elsewhere.
        System.setProperty("renridex.checkin", "http://127.0.0.1:9/api/ping")
        System.setProperty("renridex.feed", "http://127.0.0.1:9/version.json")
        val app = freshStore()
        // The parents list takes objects with a name, and Store gives the one parent an id.
        Store.act(Act.settings { put("babyName", "Ada"); put("parents", JsonArray(listOf(buildJsonObject { put("name", "Sam") }))) })
        // Both first-run questions are marked as answered, so neither one is asked.
        app.getSharedPreferences("phone", 0).edit().putBoolean("lockAsked", true).putBoolean("meAsked", true).commit()
        // The test's seed runs on the fresh Store before the activity restarts.
        app.setUp()
        rule.activityRule.scenario.recreate()
        // Opens settings from home's gear.
        reopen()
        return app
    }

    /**
     * Clears the two properties that tests point at their own servers.
     */
    @After fun tearDown() { System.clearProperty("renridex.feed"); System.clearProperty("renridex.drive") }

    private fun reopen() = rule.onNodeWithContentDescription("Settings").performClick()
    private fun close() {
        // Backs out of nested pages until a node with the text Settings appears, then closes
        // settings from there.
        while (rule.onAllNodes(hasText("Settings")).fetchSemanticsNodes().isEmpty()) back()
        rule.onNodeWithContentDescription("Close").performClick()
    }
    private fun back() = rule.onNodeWithContentDescription("Back").performClick()
    // Rows below the fold are tapped through their click action.
    private fun tap(text: String) = rule.onNodeWithText(text).performSemanticsAction(SemanticsActions.OnClick)
    /**
     * Matches by substring, so a summary line only needs to contain the text.
     */
    private fun shows(text: String) = rule.onNodeWithText(text, substring = true).assertExists()
    /**
     * Polls up to 10 s for the text anywhere on screen, for results that don't show at once.
     */
    private fun waitFor(text: String) =
        rule.waitUntil(10_000) { rule.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty() }
    /**
     * Text fields in tree order, so the index depends on each page's layout.
     */
    private fun field(i: Int) = rule.onAllNodes(hasSetTextAction())[i]
    /**
     * Read on each use, so it reflects Store after the last act.
     */
    private val s get() = Store.data.value.settings

    /** A picked document: its content given, or kept for the test when [out]. */
    private fun pick(app: Context, uri: Uri, text: String? = null, out: ByteArrayOutputStream? = null) {
        val files = shadowOf(app.contentResolver)
        // A given text becomes the document's contents when the app reads it.
        text?.let { files.registerInputStream(uri, ByteArrayInputStream(it.toByteArray())) }
        // Bytes the app writes go into out, which the test can read back later.
        out?.let { files.registerOutputStream(uri, it) }
        rule.activityRule.scenario.onActivity {
            val a = shadowOf(it)
            // Answers the picker that the last tap started with this URI.
            a.receiveResult(a.nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(uri))
        }
    }

    @Test fun theBabyPageChangesTheNameAndSex() {
        settings()
        tap("Ada")
        field(0).performTextReplacement("Ida")
        // The name is confirmed through the field's IME action before the next tap.
        field(0).performImeAction()
        tap("Boy")
        assertEquals("Ida" to "boy", s.babyName to s.babySex)
        close()
        // Closing and reopening checks that the change shows in the settings summary, not only in
        // Store.
        reopen()
        shows("Ida")
    }

    // The baby page adds a second child; once there are two, a child's page removes her after the
    // sheet's confirm. Removing the only child is never offered.
    @Test fun theBabyPageAddsAChildAndRemovesHerAfterTheConfirm() {
        settings()
        tap("Ada")
        tap("Add another child")
        // The new child's name goes into the last text field on the page.
        rule.onAllNodes(hasSetTextAction()).onLast().performTextInput("Bea")
        tap("Add Bea")
        assertEquals(listOf("Ada", "Bea"), Store.doc.value.children.map { it.data.settings.babyName })
        back()
        tap("Bea")
        tap("Remove Bea")
        // Tapping Remove opens a confirm with a second node of the same text, and the last such
        // node is the confirm.
        rule.onAllNodesWithText("Remove Bea").onLast().performSemanticsAction(SemanticsActions.OnClick)
        assertEquals(listOf("Ada"), Store.doc.value.children.map { it.data.settings.babyName })
        // With one child left, no text containing Remove is on screen.
        rule.onAllNodes(hasText("Remove", substring = true)).fetchSemanticsNodes().let { assertTrue(it.isEmpty()) }
    }

    @Test fun theFamilyPageAddsRenamesAndRemovesParentsAndPicksThisPhone() {
        val app = settings()
        tap("Family")
        // Field 0 holds the existing parent's name, and field 1 is the empty field for a new
        // parent.
        field(0).performTextReplacement("Samuel")
        field(0).performImeAction()
        field(1).performTextInput("Kim")
        field(1).performImeAction()
        assertEquals(listOf("Samuel", "Kim"), s.parents.map { it.name })
        // The last node with the new parent's name is clicked, then the first Remove removes the
        // original parent, which leaves the new parent as the only one and as this phone's.
        rule.onAllNodesWithText("Kim").onLast().performSemanticsAction(SemanticsActions.OnClick)
        rule.onAllNodesWithText("Remove").onFirst().performSemanticsAction(SemanticsActions.OnClick)
        assertEquals(listOf("Kim"), s.parents.map { it.name })
        assertEquals(s.parents.single().id, Store.me(app))
        close()
        reopen()
        shows("Kim · this phone is Kim's")
    }

    @Test fun theSchedulePageSetsANapCapAndABedtimeGoal() {
        settings()
        tap("Schedule")
        tap("Longest nap")
        // Choosing 1h 30m stores a nap cap of 90 minutes.
        tap("1h 30m")
        tap("Bedtime goal")
        // Bedtime goal opens one time dialog after another: the first gets 20:00 and the second
        // 19:00.
        for (h in listOf(20, 19)) {
            val picker = ShadowDialog.getLatestDialog() as TimePickerDialog
            picker.updateTime(h, 0)
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            // Idling the main looper lets the app handle the click and show the next dialog before
            // getLatestDialog reads it.
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(90, s.napCap)
        // Stored as 24-hour strings, with 19:00 as the earliest and 20:00 as the latest.
        assertEquals("19:00" to "20:00", s.bedtimeEarliest to s.bedtimeLatest)
        close()
        reopen()
        shows("Bedtime 7:00 pm – 8:00 pm · naps up to 1h 30m")
    }

    @Test fun theAlertsPageSwitchesAnAlertOff() {
        settings()
        tap("Alerts and lock screen")
        tap("Bedtime routine")
        // The tap leaves the bedtime alert off in Store.
        assertFalse(s.alerts.bedtime)
        close()
        reopen()
        tap("Alerts and lock screen")
        rule.onNodeWithText("Bedtime routine").assertIsOff()
    }

    @Test fun turningFeedLoggingOffTakesTheFedButtonAway() {
        settings()
        shows("Feeds on, in ml")
        tap("Feeds and sounds")
        tap("Log feeds")
        assertFalse(s.logFeeds)
        close()
        // With feeds off, the dock has no Fed button.
        rule.onNodeWithText("Fed").assertDoesNotExist()
        reopen()
        shows("Feeds off")
    }

    @Test fun theLookPagePicksTheNightLook() {
        val app = settings()
        tap("Look")
        tap("Night")
        // The look is kept in LookPref, not in Store's settings.
        assertEquals("night", LookPref.get(app))
        close()
        reopen()
        shows("Always the night look")
    }

    @Test fun aBackupIsSavedAndOpenedBackAndAnotherFileIsRefused() {
        val app = settings()
        tap("Your data")
        val uri = Uri.parse("content://documents/backup.json")
        val saved = ByteArrayOutputStream()
        tap("Save a backup file")
        // The picker answer gets an output stream, so the saved backup lands in saved.
        pick(app, uri, out = saved)
        waitFor("Backup saved.")
        // The name is changed after saving, so the restore has something to put back.
        Store.act(Act.settings { put("babyName", "Ida") })
        tap("Restore from a backup file")
        // The same URI now reads back the bytes just saved.
        pick(app, uri, saved.toString())
        tap("Restore")
        waitFor("Restored.")
        // Restoring brings back the name as it was saved.
        assertEquals("Ada", s.babyName)
        tap("Restore from a backup file")
        // A file that isn't a backup is refused with a message.
        pick(app, Uri.parse("content://documents/notes.txt"), "shopping list")
        waitFor("That file isn't a Renridex backup.")
    }

    @Test fun theHomeServerConnectsKeepsInStepAndDisconnects(): Unit = HomeServer("family-key").use { server ->
        val app = settings()
        tap("Your data")
        tap("Connect to home server")
        rule.onNodeWithText("Server URL").performTextReplacement(server.url)
        rule.onNodeWithText("Key").performTextInput("family-key")
        tap("Connect")
        waitFor("In step with the home server")
        // Bridge.on reports that the phone is connected.
        assertTrue(Bridge.on(app))
        tap("Disconnect")
        assertFalse(Bridge.on(app))
        // Advances the Compose clock by 15 s before checking the disconnected page's text.
        rule.mainClock.advanceTimeBy(15_000)
        shows("Optional. Everything works on this phone without one.")
    }

    @Test fun driveSyncTurnsOnSharesSyncsAndTurnsOff(): Unit = DriveServer().use { drive ->
        val app = settings {
            // Set inside the seed, so the drive property is in place before the activity restarts.
            System.setProperty("renridex.drive", drive.url)
            // An account is stored in the identity preferences before the activity starts.
            getSharedPreferences("identity", 0).edit().putString("account", "ann@example.com").commit()
        }
        tap("Your data")
        tap("Turn on sync")
        waitFor("Now share with the other parent")
        field(0).performTextInput("ben@example.com")
        tap("Share")
        waitFor("Shared. On their phone")
        // The test drive holds one file, shared with the one address typed.
        assertEquals(setOf("ben@example.com"), drive.files.values.single().shares)
        tap("Sync now")
        // Polls until lastSync records a sync time above 0.
        rule.waitUntil(10_000) { DriveSync.lastSync(app) > 0 }
        // The first Turn off opens a confirm, and the last one confirms it.
        rule.onAllNodesWithText("Turn off").onFirst().performSemanticsAction(SemanticsActions.OnClick)
        rule.onAllNodesWithText("Turn off").onLast().performSemanticsAction(SemanticsActions.OnClick)
        waitFor("Sync is off.")
        assertFalse(DriveSync.on(app))
    }

    @Test fun aboutFindsANewerRelease() {
        val feed = tmp.newFile("version.json")
        // The feed file gives a version code, a version name and a download link.
        feed.writeText("""{"versionCode":109,"versionName":"0.1.108","url":"https://updates.example/renridex-0.1.108.apk"}""")
        FeedServer(feed).use { server ->
            settings()
            // Set after settings(), which points the feed at the closed port, so that Check
            // reaches this server.
            System.setProperty("renridex.feed", server.url)
            tap("About and help")
            tap("Check")
            waitFor("Renridex 0.1.108 is ready to install")
            shows("Update")
        }
    }
}
