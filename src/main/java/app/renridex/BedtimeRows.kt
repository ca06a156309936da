/*
 * Shows the bedtime and wake settings as tappable rows that open time pickers and save the chosen
 * value through patch with the shared error state. The bedtime goal chains two pickers, and the
 * wake-up goal row can also clear its value.
 */
package app.renridex

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import app.renridex.core.Settings
import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.put

internal class BedtimeRows(
    private val settings: Settings,
    private val context: Context,
    private val error: MutableState<String?>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        LinkRow("Bedtime goal", null, range12(settings.bedtimeEarliest, settings.bedtimeLatest)) {
            // The second picker opens only from inside the first one's callback, so nothing is
            // saved until both ends are chosen.
            pickTime(context, settings.bedtimeEarliest, "18:30", "Bedtime goal, from") { a ->
                pickTime(context, settings.bedtimeLatest, "19:30", "Bedtime goal, to") { b ->
                    setBedtimeGoal(a, error, b)
                }
            }
        }
        LinkRow("Night starts", "Sleep logged after this counts as bedtime", clock12(settings.bedtimeModeFrom)) {
            pickTime(context, settings.bedtimeModeFrom, "19:00") { v ->
                patch(error) { put("bedtimeModeFrom", v) }
            }
        }
        LinkRow("Earliest morning wake", null, clock12(settings.earliestWake)) {
            pickTime(context, settings.earliestWake, "06:00") { v ->
                patch(error) { put("earliestWake", v) }
            }
        }
        // The fourth argument is a clear action only while a goal is set. It saves null so the
        // app's suggestion is used, and the cast gives that null the String? type.
        LinkRow(
            "Wake-up goal",
            "What the Naps and nights advice works toward. Empty uses the app's suggestion.",
            clock12(settings.wakeGoal),
            if (settings.wakeGoal != null) {
                { patch(error) { put("wakeGoal", null as String?) } }
            } else {
                null
            },
        ) {
            pickTime(context, settings.wakeGoal, "07:00") { v ->
                patch(error) { put("wakeGoal", v) }
            }
        }
    }
}

/** The bedtime goal's second pick [b], after [a]: one patch. */
internal fun setBedtimeGoal(a: String, error: MutableState<String?>, b: String) = patch(error) { applyBedtimeGoal(a, b) }

internal fun JsonObjectBuilder.applyBedtimeGoal(a: String, b: String) {
    // The two picks are ordered before saving, so picking the later time first
    // still stores the earlier one as bedtimeEarliest and the later one as
    // bedtimeLatest.
    put("bedtimeEarliest", minOf(a, b))
    put("bedtimeLatest", if (a < b) b else a)
}
