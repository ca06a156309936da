/*
 * Drives the reports UI directly in a bare activity rather than through MainActivity. One test
 * logs naps through Store.act, then checks the averages text and the Week view's date range. The
 * other renders a hand-built PatternsView, draws the window into a bitmap and measures the
 * baseline rectangle in Robolectric's record of drawn rectangles. Only the first test resets
 * Store; the second reads no Store data.
 */
package app.renridex

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.activity.ComponentActivity
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import app.renridex.home.ChartRow
import app.renridex.home.PatternsView
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.TextStyle
import java.util.Locale

/** The reports screen on Store's data: the week's trends and the week view for logged naps. */
@RunWith(RobolectricTestRunner::class)
class ReportsScreenTest {
    @get:Rule val rule = createAndroidComposeRule<ComponentActivity>()

    /**
     * Turns a wall-clock time on a day into an ISO instant string in the system zone, the form the
     * add action's start and end take here.
     */
    private fun at(day: LocalDate, h: Int, m: Int) = day.atTime(h, m).atZone(ZoneId.systemDefault()).toInstant().toString()

    @Test fun showsTheWeeksReportForLoggedSleeps() {
        freshStore()
        val today = LocalDate.now()
        // Two naps, 4h 30m, on each of the three days before today: three full days for the averages.
        for (d in 1L..3L) {
            val day = today.minusDays(d)
            // 9:00 to 11:00 is 2h and 13:00 to 15:30 is 2h 30m, which adds up to the 4h 30m a day.
            for ((from, to) in listOf(at(day, 9, 0) to at(day, 11, 0), at(day, 13, 0) to at(day, 15, 30))) {
                Store.act(buildJsonObject { put("type", "add"); put("kind", "nap"); put("start", from); put("end", to) })
            }
        }
        rule.setContent {
            val data by Store.data.collectAsState()
            ReportsScreen(data, Store.zone, System.currentTimeMillis(), onClose = {})
        }
        rule.onNodeWithText("Average sleep per day").assertExists()
        rule.onNodeWithText("over 3 logged days").assertExists()
        rule.onNodeWithText("Week").performClick()
        // English month names, as in "Mar 4", keep the label check independent of the device
        // locale.
        fun md(d: LocalDate) = d.month.getDisplayName(TextStyle.SHORT, Locale.ENGLISH) + " " + d.dayOfMonth
        // The week runs from six days back to today inclusive, seven days, joined by an en dash.
        rule.onNodeWithText("${md(today.minusDays(6))} \u2013 ${md(today)}").assertExists()
    }

    @Test fun thePatternsChartsBaselineIsAThinLine() {
        val view = PatternsView("Naps", listOf(ChartRow("Mon", listOf(Triple(10.0, 20.0, true)))), null, emptyList(), emptyList(), emptyList(), "", null, emptyList(), null, null)
        rule.setContent { PatternsPanelContent(view) {} }
        rule.waitForIdle()
        val root = rule.activity.window.decorView
        val canvas = Canvas(Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888))
        root.draw(canvas)
        // the baseline spans the width less the 34dp day labels
        val density = root.resources.displayMetrics.density
        // Robolectric's shadow canvas keeps a history of drawRect calls, and this collects each
        // recorded rectangle with its paint.
        val drawn = shadowOf(canvas).let { c -> (0 until c.rectPaintHistoryCount).map(c::getDrawnRect) }
        // single fails if no rectangle has the ink colour and this width, or if more than one
        // does.
        val baseline = drawn.single { it.paint.color == C.ink.toArgb() && it.right - it.left == root.width - 34 * density }
        assertEquals(1 * density, baseline.bottom - baseline.top, 0.01f)
    }
}
