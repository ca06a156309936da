/*
 * Runs the reports flow end to end through MainActivity. reports() pins the zone to local midday,
 * fills Store with fourteen identical days of sleeps and feeds, lets a test add more, restarts the
 * activity and opens Reports. The tests then switch views and share. Shared CSVs are read back by
 * following the chooser intent that Robolectric records to its stream URI. The doctor summary is
 * read from the HTML last loaded into the first WebView found in the window.
 */
package app.renridex

import android.app.Application
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.LocalDate
import java.time.ZoneOffset
import java.time.ZonedDateTime
import java.time.format.TextStyle
import java.util.Locale
import java.util.TimeZone

/** Reports through MainActivity on two weeks of naps and feeds: its views and the share sheet. */
@RunWith(RobolectricTestRunner::class)
class ReportsShareTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()
    private val zone = TimeZone.getDefault()
    private lateinit var today: LocalDate

    @After fun tearDown() = TimeZone.setDefault(zone)

    /**
     * Reads the default zone at each call, so it follows the zone that reports() pins.
     */
    private fun at(day: LocalDate, h: Int) = day.atTime(h, 0).atZone(java.time.ZoneId.systemDefault()).toInstant().toString()
    private fun md(d: LocalDate) = d.month.getDisplayName(TextStyle.SHORT, Locale.ENGLISH) + " " + d.dayOfMonth

    // A 0-6 night, a 9-11 nap and an 8:00 bottle on each of [days] days up to today, for [child].
    private fun log(days: Long, child: String) = (0 until days).map { today.minusDays(it) }.forEach { day ->
        for ((kind, from, to) in listOf(Triple("night", 0, 6), Triple("nap", 9, 11))) {
            // Each day gets 6h of night and 2h of nap, 8h in all, which is where the 25% nap share
            // and the 8h 00m figure below come from.
            Store.act(buildJsonObject { put("type", "add"); put("kind", kind); put("start", at(day, from)); put("end", at(day, to)); put("child", child) })
        }
        // The feed's time and child are added by merging extra keys into its JSON object; on a
        // clash the added map's value wins.
        Store.act(JsonObject(Act.feed(null, "bottle", null, 120) + mapOf("at" to JsonPrimitive(at(day, 8)), "child" to JsonPrimitive(child))))
    }

    // Ada's two weeks, then Reports; midday wherever the test runs.
    private fun reports(setUp: () -> Unit = {}): Application {
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(12 - ZonedDateTime.now(ZoneOffset.UTC).hour)))
        System.setProperty("renridex.checkin", "http://127.0.0.1:9/api/ping")
        System.setProperty("renridex.feed", "http://127.0.0.1:9/version.json")
        today = LocalDate.now()
        // freshStore's result is used as the Application so that its preferences and content
        // resolver are within reach.
        val app = freshStore() as Application
        Store.act(Act.settings { put("babyName", "Ada") })
        app.getSharedPreferences("phone", 0).edit().putBoolean("lockAsked", true).commit()
        // Fourteen days counting back from today: 28 sleeps and 14 feeds for the first child.
        log(14, Store.childId())
        // The extra seed runs after the first child's data is logged and before the activity
        // restarts, so it is already there when Reports first draws.
        setUp()
        // Recreating starts MainActivity again on the Store just filled.
        rule.activityRule.scenario.recreate()
        rule.onNodeWithContentDescription("Reports").performClick()
        return app
    }

    private fun tap(text: String) = rule.onNodeWithText(text).performClick()
    /**
     * Requiring a click action picks the tab rather than any non-clickable node with the same
     * text.
     */
    private fun tab(text: String) = rule.onNode(hasText(text) and hasClickAction()).performClick()

    @Test fun theViewsShowTheLoggedDaysAndStepBack() {
        reports()
        // 2h of naps out of 8h of sleep a day is 25%.
        rule.onNodeWithText("Naps 2h · 25%").assertExists()
        tab("Day")
        rule.onNodeWithText("9:00 am \u2013 11:00 am").assertExists()
        tab("Week")
        // A block a sleep: the week's seven nights and seven naps, then the week before's.
        val blocks = hasClickAction() and !hasText("", substring = true) and !hasContentDescription("", substring = true)
        // The negated empty-substring matchers drop every node that has any text or content
        // description, which leaves the bare clickable blocks, one per sleep.
        assertEquals(14, rule.onAllNodes(blocks).fetchSemanticsNodes().size)
        // The left chevron steps back one week, to today−13 through today−7; that week still has
        // 14 blocks, because every day was logged.
        tap("\u2039")
        rule.onNodeWithText("${md(today.minusDays(13))} \u2013 ${md(today.minusDays(7))}").assertExists()
        assertEquals(14, rule.onAllNodes(blocks).fetchSemanticsNodes().size)
        // In the List view, " · 2h" matches the naps and " · 6h" the nights, seven of each.
        tab("List")
        // A row a sleep of that week.
        assertEquals(14, rule.onAllNodes(hasText(" · 2h", substring = true) or hasText(" · 6h", substring = true)).fetchSemanticsNodes().size)
    }

    // Reads the CSV that the sheet hands to the chooser: its rows after the header.
    private fun sharedRows(app: Application): List<String> {
        tap("Share CSV")
        // The chooser is the next started activity, and its EXTRA_INTENT is the send intent
        // carrying the CSV's stream URI. Each call takes that activity off Robolectric's queue, so
        // it is called once per share.
        val send = shadowOf(app).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        val uri = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        // trimEnd stops a trailing newline from producing an empty last row, and drop(1) removes
        // the header.
        return app.contentResolver.openInputStream(uri)!!.reader().readText().trimEnd().lines().drop(1)
    }

    /**
     * A depth-first search that returns the first WebView in the view tree, or null if there is
     * none.
     */
    private fun View.webView(): WebView? =
        this as? WebView ?: (this as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).webView() } }

    @Test fun theShareSheetExportsAndSummarisesThePickedRange() {
        // Of the three sleeps marked here, two are in the crib and one is held, which gives the
        // 67% and 33% checked in the summary.
        val app = reports {
            // Three of Ada's sleeps: two in the crib, one held.
            Store.data.value.sleeps.take(3).zip(listOf("crib", "crib", "held")).forEach { (s, w) -> Store.act(Act.where(s.id, w)) }
            Store.act(buildJsonObject { put("type", "childAdd"); put("name", "Bo") })
            // The new child is the last one in the list, and her two days add 4 sleeps and 2
            // feeds.
            log(2, Store.doc.value.children.last().id)
        }
        tab("Day")
        rule.onNodeWithContentDescription("Share").performClick()
        // Seven days: Ada's 14 sleeps and 7 feeds, then Bo's 4 and 2 besides.
        tap("CSV")
        assertEquals(21, sharedRows(app).size)
        tap("Family CSV")
        val family = sharedRows(app)
        // Rows start with the child's name and a comma: 21 rows for the first child and 6 for the
        // second, her 4 sleeps and 2 feeds.
        assertEquals(listOf(21, 6), listOf("Ada,", "Bo,").map { n -> family.count { it.startsWith(n) } })
        // Widening the range to 14 days adds the year and the day count to the range label.
        tap("14d")
        rule.onNodeWithText("${md(today.minusDays(13))} to ${md(today)}, ${today.year} · 14 days").assertExists()
        tap("Summary")
        tap("For the doctor")
        rule.waitForIdle()
        // The summary reaches the screen as HTML loaded with a base URL, so its text is checked in
        // the loaded data rather than through Compose nodes.
        val html = shadowOf(rule.activity.window.decorView.webView()!!).lastLoadDataWithBaseURL.data
        assertTrue(html.contains("${md(today.minusDays(13))} to ${md(today)}, ${today.year} · 14 days"))
        // 6h of night plus 2h of nap a day.
        assertTrue(html.contains("<b>8h 00m</b>"))
        assertTrue(html.contains("<dd>crib (67%), held (33%)</dd>"))
    }
}
