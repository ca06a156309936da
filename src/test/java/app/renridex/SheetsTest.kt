/*
 * Renders the feed sheet or the sleep sheet on its own under a Compose test rule and wires its
 * save callback to Store.act through feedAction or sleepAction. It then presses controls by their
 * click semantics and reads the single record Store holds. freshStore runs before each test, so
 * .single() fails if a save adds nothing or adds twice.
 */
package app.renridex

import androidx.activity.ComponentActivity
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import app.renridex.core.msOf
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The feed and sleep sheets saving through Store the way the root screen joins them. The sheets sit
 * in their own window, so taps go through the click actions.
 */
@RunWith(RobolectricTestRunner::class)
class SheetsTest {
    @get:Rule val rule = createAndroidComposeRule<ComponentActivity>()
    /**
     * Floors the clock to a whole minute, e.g. 1_000_059_999 becomes 1_000_020_000, so every time
     * derived from it sits on a minute boundary.
     */
    private val now = System.currentTimeMillis() / 60_000 * 60_000

    @Before fun setUp() { freshStore() }

    @Test fun feedSheetLogsABottleWithItsAmount() {
        rule.setContent {
            FeedSheet(feedDraft(null, "bottle", null, now), "ml", null, now, Store.zone, null,
                { Store.act(feedAction(it, null)) }, null, {})
        }
        // The first text field gets "12x0" and the saved feed holds 120 ml, so the letter is
        // expected to be dropped.
        rule.onAllNodes(hasSetTextAction())[0].performTextInput("12x0")
        rule.onNodeWithText("Add feed").performSemanticsAction(SemanticsActions.OnClick)
        val feed = Store.data.value.feeds.single()
        assertEquals("bottle", feed.kind)
        assertEquals(120L, feed.ml)
    }

    @Test fun sleepSheetMovesASleepsStartAndSaves() {
        // Seeds a finished nap from 60 minutes (3_600_000 ms) to 10 minutes (600_000 ms) before
        // now, then opens the sheet on it through draftOf.
        Store.act(sleepAction(SleepDraft(null, "nap", now - 3_600_000, now - 600_000, null, null, ""), null))
        val sleep = Store.data.value.sleeps.single()
        rule.setContent {
            SleepSheet(draftOf(sleep), "Nap", now, Store.zone, "the baby", null,
                { Store.act(sleepAction(it, null)) }, null, {})
        }
        // One "− 5" press moves only the start: 3_600_000 + 300_000 gives the expected now −
        // 3_900_000, while the end stays at now − 600_000.
        rule.onAllNodesWithText("− 5")[0].performSemanticsAction(SemanticsActions.OnClick)
        rule.onNodeWithText("Save").performSemanticsAction(SemanticsActions.OnClick)
        val saved = Store.data.value.sleeps.single()
        assertEquals(now - 3_900_000, msOf(saved.start))
        assertEquals(now - 600_000, msOf(saved.end!!))
    }
}
