/*
 * Shows the nap settings as one segmented choice and two minute choices, each showing the current
 * value from settings. Every pick writes a single key through patch, which also gets the shared
 * error state.
 */
package app.renridex

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import app.renridex.core.Settings
import kotlinx.serialization.json.put

internal class NapRows(
    private val settings: Settings,
    private val error: MutableState<String?>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The stored nap mode is the key, "auto" or "none", while the segment shows the label.
        SegRow(
            "Naps",
            "Auto offers a nap and moves bedtime earlier on days without one. No naps swaps it for quiet time.",
            listOf(Pair("auto", "Auto"), Pair("none", "No naps")),
            settings.napMode,
        ) { v ->
            patch(error) { put("napMode", v) }
        }
        // Each minute value from 30 to 90 is kept as the stored value and paired with its hm text
        // for display.
        ChoiceRow(
            "Quiet time",
            "Rest in place of a nap, sleep optional. In the plan, with the nap alert if it's on.",
            listOf(30, 45, 60, 90).map { Pair(it, hm(it)) },
            settings.quietMinutes,
        ) { v ->
            patch(error) { put("quietMinutes", v) }
        }
        // The label adds a suffix to the same text, so 45 shows as hm(45) followed by " earlier".
        ChoiceRow(
            "Bedtime on no-nap days",
            "How much earlier than on nap days, inside the bedtime goal",
            listOf(30, 45, 60, 90).map { Pair(it, hm(it) + " earlier") },
            settings.noNapEarlier,
        ) { v ->
            patch(error) { put("noNapEarlier", v) }
        }
    }
}
