/*
 * Builds the settings menu's summary rows. Each row shows a one-line digest of the current
 * settings, and tapping it writes that page's key into the shared page state so the caller can
 * switch pages. The text is worked out again on each composition from the Settings object and the
 * passed-in flags, so rows reflect whatever values the caller supplies.
 */
package app.renridex

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import app.renridex.core.Settings

internal class MenuSummaryRows(private val s: Settings, private val baby: String, private val my: String?, private val page: MutableState<String?>, private val context: Context, private val alertsOn: Boolean, private val count: Int, private val look: String) {
    @Composable
    fun Content() {
                // With no parents the row prompts to add one. Otherwise the names are
                // comma-joined, and the note about whose phone this is appears only when my is
                // non-null.
                val people = if (s.parents.isEmpty()) "Add who looks after $baby" else
                    s.parents.joinToString(", ") { it.name } + (my?.let { " · this phone is $it's" } ?: "")
                NavRow(Ic.Family, "Family", people) { page.value = "family" }
                val sched = "Bedtime ${range12(s.bedtimeEarliest, s.bedtimeLatest)}" +
                    " · ${s.napCap?.let { "naps up to ${hm(it)}" } ?: "no nap limit"}"
                NavRow(Ic.Clock, "Schedule", sched) { page.value = "schedule" }
                val lockOn = if (Notify.statusOn(context)) "on" else "off"
                // The plural is dropped only for a count of exactly one, so zero reads "0 alerts".
                // When alerts are off the count is not shown at all.
                val alertsN = if (!alertsOn) "alerts off" else "$count alert${if (count == 1) "" else "s"}"
                NavRow(Ic.Bell, "Alerts and lock screen", "Lock screen $lockOn · $alertsN") { page.value = "alerts" }
                val feeds = (if (s.logFeeds) "Feeds on, in ${s.feedUnit}" else "Feeds off") +
                    " · ${Noise.name(SoundPrefs(context).sound)}"
                NavRow(Ic.Wave, "Feeds and sounds", feeds) { page.value = "feeds" }
                // Any look value other than day or night, including an unexpected one, falls
                // through to the automatic wording.
                val looking = when (look) { "day" -> "Always the day look"; "night" -> "Always the night look"; else -> "Auto: dark at night" }
                NavRow(Ic.Moon, "Look", looking) { page.value = "look" }
    }
}
