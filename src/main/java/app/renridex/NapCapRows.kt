/*
 * Renders two choice rows for nap length limits, read from Settings and saved back through patch
 * with error passed along. Each option list starts with a null entry for no cap. Each
 * selection goes to a companion helper that names the settings field, "napCap" or "lastNapCap",
 * for the builder's put.
 */
package app.renridex

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import app.renridex.core.Settings
import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.put

/** The longest nap and the last nap of the day, in minutes. */
internal class NapCapRows(
    private val settings: Settings,
    private val error: MutableState<String?>,
) {

    @Composable
    fun invoke() {
        // Null is the no-limit entry, so a null cap highlights it; the other options are minutes,
        // such as 90, each labelled by hm.
        val caps = listOf<Pair<Int?, String>>(null to "No limit") +
            listOf(60, 75, 90, 105, 120, 135, 150, 180).map { it to hm(it) }
        ChoiceRow(
            label = "Longest nap",
            support = "Shows a wake-by time while a nap runs. Bedtime can make it earlier.",
            options = caps,
            selected = settings.napCap,
            onSelect = remember { { n: Int? -> napCapAction(error, n) } },
        )
        // Here null is labelled "Same as longest", and the minute options run only from 30 to 90.
        val lastCaps = listOf<Pair<Int?, String>>(null to "Same as longest") +
            listOf(30, 40, 45, 60, 75, 90).map { it to hm(it) }
        ChoiceRow(
            label = "Last nap of the day",
            support = "Kept short so there's enough sleep pressure for bedtime.",
            options = lastCaps,
            selected = settings.lastNapCap,
            onSelect = remember { { n: Int? -> lastNapAction(error, n) } },
        )
    }


    private companion object {
        /** Save nap cap. */
        private fun napCapAction(errorState: MutableState<String?>, n: Int?) =
            patch(errorState) { setNapCapField(n, this) }

        /** Apply nap cap. */
        private fun setNapCapField(n: Int?, patch: JsonObjectBuilder) =
            patch.put("napCap", n)

        /** Save last nap cap. */
        private fun lastNapAction(errorState: MutableState<String?>, n: Int?) =
            patch(errorState) { setLastNapCapField(n, this) }

        /** Apply last nap cap. */
        private fun setLastNapCapField(n: Int?, patch: JsonObjectBuilder) =
            patch.put("lastNapCap", n)
    }
}
