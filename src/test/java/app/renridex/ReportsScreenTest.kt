package app.renridex

import androidx.activity.ComponentActivity
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.TextStyle
import java.util.Locale

/** The reports screen on Store's data: the week's trends and the week view for logged naps. */
@RunWith(RobolectricTestRunner::class)
class ReportsScreenTest {
    @get:Rule val rule = createAndroidComposeRule<ComponentActivity>()

    private fun at(day: LocalDate, h: Int, m: Int) = day.atTime(h, m).atZone(ZoneId.systemDefault()).toInstant().toString()

    @Test fun showsTheWeeksReportForLoggedSleeps() {
        freshStore()
        val today = LocalDate.now()
        // Two naps, 4h 30m, on each of the three days before today: three full days for the averages.
        for (d in 1L..3L) {
            val day = today.minusDays(d)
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
        fun md(d: LocalDate) = d.month.getDisplayName(TextStyle.SHORT, Locale.ENGLISH) + " " + d.dayOfMonth
        rule.onNodeWithText("${md(today.minusDays(6))} \u2013 ${md(today)}").assertExists()
    }
}
