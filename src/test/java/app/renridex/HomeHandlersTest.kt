/*
 * Drives MainActivity's Compose root screen through the test rule. Each test first calls home,
 * which seeds a fresh store with Ada and any extra state, then recreates the activity so the
 * screen starts from that state. The test then taps text nodes and checks both the screen and
 * Store's data. Helpers place sleeps at exact local times and add a second child. The JVM default
 * time zone is shifted so the local clock reads near midday, and tearDown puts it back.
 */
package app.renridex

import android.app.TimePickerDialog
import android.content.Context
import android.content.DialogInterface
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import app.renridex.core.dayKey
import app.renridex.core.iso
import app.renridex.core.openSleep
import app.renridex.core.viewOf
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import java.time.LocalDate
import java.time.ZoneOffset
import java.time.ZonedDateTime
import java.util.TimeZone

/** Home's sheets and answers, and the children, through MainActivity's root screen. */
@RunWith(RobolectricTestRunner::class)
class HomeHandlersTest {
    /**
     * The rule launches MainActivity. home recreates its scenario once the store is seeded.
     */
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()
    /**
     * Kept so tearDown can restore the default that home changes.
     */
    private val zone = TimeZone.getDefault()

    // As RootScreenTest: Ada's home at midday on a fresh store, the check-ins at a closed port.
    private fun home(born: LocalDate? = null, setUp: Context.() -> Unit = {}): Context {
        // The offset of 12 minus the current UTC hour puts the local clock at about 12. At 09:xx
        // UTC the offset is +3, giving 12:xx. At 20:xx UTC it is -8, again giving 12:xx.
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(12 - ZonedDateTime.now(ZoneOffset.UTC).hour)))
        System.setProperty("renridex.checkin", "http://127.0.0.1:9/api/ping")
        System.setProperty("renridex.feed", "http://127.0.0.1:9/version.json")
        val app = freshStore()
        // birthDate is written only when born is given; otherwise the settings hold just the name.
        Store.act(Act.settings { put("babyName", "Ada"); born?.let { put("birthDate", it.toString()) } })
        // commit writes the flag synchronously, so it is in place before the activity is
        // recreated.
        app.getSharedPreferences("phone", 0).edit().putBoolean("lockAsked", true).commit()
        // Runs after Ada exists and before recreate, so any sleeps or children it adds are shown
        // on the first screen.
        app.setUp()
        rule.activityRule.scenario.recreate()
        return app
    }

    @After fun tearDown() = TimeZone.setDefault(zone)

    // A refusal shows on home and in the open sheet alike.
    private fun shows(text: String) = rule.onAllNodesWithText(text).onFirst().assertExists()
    private fun gone(text: String) = rule.onNodeWithText(text).assertDoesNotExist()
    /**
     * Fails unless exactly one node both has the text and is clickable.
     */
    private fun tap(text: String) = rule.onNode(hasText(text) and hasClickAction()).performSemanticsAction(SemanticsActions.OnClick)

    private val today get() = LocalDate.now(TimeZone.getDefault().toZoneId())
    /**
     * Converts a local wall time to epoch milliseconds in the default zone that home has shifted.
     */
    private fun at(day: LocalDate, h: Int, m: Int) = day.atTime(h, m).atZone(TimeZone.getDefault().toZoneId()).toInstant().toEpochMilli()
    // A night from 7 pm the evening before [day] to [h]:[m] that morning.
    private fun night(day: LocalDate, h: Int, m: Int = 0) = Store.act(buildJsonObject {
        // For example, night(today, 5, 30) runs from 19:00 yesterday to 05:30 today, a 10.5-hour
        // night.
        put("type", "add"); put("kind", "night"); put("start", iso(at(day.minusDays(1), 19, 0))); put("end", iso(at(day, h, m)))
    })
    /**
     * Adds Bea as a girl, with null for the last two arguments.
     */
    private fun twoChildren() = Store.act(childAddAction("Bea", "girl", null, null))
    /**
     * children[1] exists only after twoChildren has run.
     */
    private val bea get() = Store.doc.value.children[1].id

    /**
     * Thirteen presses of the second "− 5" button (65 minutes) bring the refusal. Two presses of
     * the first (10 minutes) then let the add go through, and it is saved as a nap.
     */
    @Test fun aPastNapFromAddASleepAndAnEndBeforeItsStartRefused() {
        home()
        tap("Sleep")
        repeat(13) { rule.onAllNodesWithText("\u2212 5")[1].performSemanticsAction(SemanticsActions.OnClick) }
        tap("Add sleep")
        shows("End must be after start")
        repeat(2) { rule.onAllNodesWithText("\u2212 5")[0].performSemanticsAction(SemanticsActions.OnClick) }
        tap("Add sleep")
        assertEquals("nap", Store.data.value.sleeps.single().kind)
        shows("Nap 1")
    }

    @Test fun noNapTodayChangesTheBedtimePlanThenUndoes() {
        // Born two years and ten days ago, with a night ending at 5:30 this morning, the home asks
        // "No nap?".
        home(today.minusYears(2).minusDays(10)) { night(today, 5, 30) }
        shows("No nap?")
        tap("No nap today")
        gone("No nap?")
        shows("Quiet time, planned")
        tap("tap to undo")
        shows("No nap?")
        // After the undo, the noNap record is empty again.
        assertTrue(Store.data.value.noNap.isEmpty())
    }

    @Test fun stillTryingHidesTheQuestionForToday() {
        val app = home(today.minusYears(2).minusDays(10)) { night(today, 5, 30) }
        tap("Still trying")
        gone("No nap?")
        // A new activity must still hide the question. The stored value is today's dayKey in
        // Store.zone.
        rule.activityRule.scenario.recreate()
        gone("No nap?")
        assertEquals(dayKey(System.currentTimeMillis(), Store.zone), app.getSharedPreferences("phone", 0).getString("stillTrying", null))
    }

    @Test fun theDropNapSheetFromItsHintKeepsAChoice() {
        // Eight nights (i from 0 to 7), each ending at 7 am, with no naps, so none of the last 7
        // days counts as napped.
        home(today.minusYears(2).minusDays(200)) { for (i in 0L..7L) night(today.minusDays(i), 7) }
        tap("Napped 0 of the last 7 days")
        shows("napped 0 of 7 days, 0 of the last 7")
        tap("Switch to quiet time")
        // Switching to quiet time stores the nap mode as "none".
        assertEquals("none", Store.data.value.settings.napMode)
        gone("Ready to drop the nap?")
    }

    @Test fun aFindingFromThePatternsPanel() {
        home(today.minusYears(2).minusDays(200)) { for (i in 0L..7L) night(today.minusDays(i), 7) }
        tap("Naps")
        shows("Nap lengths")
    }

    @Test fun lateMorningsSetAWakeUpGoalFromTheirFinding() {
        // Eight days of a 1-2 pm nap and a night to 10 am.
        home(today.minusYears(2)) {
            // Eight days, each with a nap from 1 to 2 pm and a night ending at 10 am the next
            // morning.
            for (i in 0L..7L) {
                val day = today.minusDays(i + 1)
                Store.act(buildJsonObject { put("type", "add"); put("kind", "nap"); put("start", iso(at(day, 13, 0))); put("end", iso(at(day, 14, 0))) })
                night(today.minusDays(i), 10)
            }
        }
        // A substring match, since the finding's label holds more than these words.
        rule.onNode(hasText("Late mornings", substring = true) and hasClickAction()).performSemanticsAction(SemanticsActions.OnClick)
        // The goal box shows the app's suggestion, an hour before the usual wake-up.
        tap("9:00 am")
        // Tapping the suggested time opens a TimePickerDialog, taken here from ShadowDialog.
        val picker = ShadowDialog.getLatestDialog() as TimePickerDialog
        // Setting 8:30 and pressing the positive button stores "08:30" as the wake-up goal.
        picker.updateTime(8, 30)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertEquals("08:30", Store.data.value.settings.wakeGoal)
    }

    @Test fun theKidsSheetTogglesOneChildAndAddsAnother() {
        home { twoChildren() }
        tap("Ada")
        // The rows' asleep buttons, Ada's then Bea's.
        rule.onAllNodes(hasText("Asleep") and hasAnySibling(hasText("Bea", substring = true)))[1].performSemanticsAction(SemanticsActions.OnClick)
        // Only Bea's view is checked for an open sleep, found by viewOf with her id.
        assertNotNull(openSleep(viewOf(Store.doc.value, bea)!!))
        tap("+  Add a child")
        // The only node that takes text input is the name field.
        rule.onNode(hasSetTextAction()).performTextInput("Cy")
        tap("Boy")
        tap("Add Cy")
        // children[2] is the newly added third child, and the Boy choice is stored as "boy".
        assertEquals("boy", Store.doc.value.children[2].data.settings.babySex)
        shows("+1")
    }

    @Test fun aPillSwitchesToTheOtherChildAndHerSleepIsHerOwn() {
        home { twoChildren() }
        // The pill shows just the first letter of the other child's name.
        rule.onNodeWithText("B").performClick()
        shows("Bea")
        rule.onNodeWithText("Asleep").performClick()
        assertNotNull(openSleep(Store.data.value))
        // The sleep belongs to Bea alone: Ada's list stays empty.
        assertTrue(Store.doc.value.children[0].data.sleeps.isEmpty())
    }

    @Test fun togetherShowsBothAndPutsBothToSleep() {
        home { twoChildren() }
        tap("Ada")
        tap("Both together")
        shows("Ada & Bea \u25be")
        tap("Both asleep")
        // Every child in the doc must have an open sleep.
        Store.doc.value.children.forEach { assertNotNull(openSleep(viewOf(Store.doc.value, it.id)!!)) }
        // A back press after both are asleep is expected to show "Where?".
        rule.activityRule.scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        shows("Where?")
    }

    @Test fun aRefusalInASheetGoesWithTheSheet() {
        home()
        tap("Sleep")
        repeat(13) { rule.onAllNodesWithText("\u2212 5")[1].performSemanticsAction(SemanticsActions.OnClick) }
        tap("Add sleep")
        shows("End must be after start")
        // Closing the sheet must also remove the refusal shown in it.
        rule.onNodeWithContentDescription("Close sheet").performSemanticsAction(SemanticsActions.OnClick)
        gone("End must be after start")
    }

    @Test fun aChildExtraOpensThatChild() {
        home {
            twoChildren()
            // The extra is put on the running activity's intent before home recreates it. Bea is
            // then expected to be the current child.
            rule.activityRule.scenario.onActivity { it.intent.putExtra("child", bea) }
        }
        shows("Bea")
        assertEquals(bea, Store.childId())
    }
}
