/*
 * Renders the feed-logging settings: a switch for logging feeds, a bottle-unit picker, and a link
 * to the sleep-sounds screen. Each change goes through patch with the shared error state. Inside
 * the patch lambda, an apply helper writes a single key into the JsonObjectBuilder.
 */
package app.renridex

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import app.renridex.core.Settings
import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.put

internal class LogFeedsContent(
    private val settings: Settings,
    private val context: Context,
    private val onSounds: () -> Unit,
    private val error: MutableState<String?>,
) {
    @Composable
    operator fun invoke() {
        SettingsSwitchRow(
            label = "Log feeds",
            support = "Adds the Fed button and shows feeds next to sleeps. Off keeps the app sleep only.",
            checked = settings.logFeeds,
            onChange = { patchLogFeeds(it) },
        )
        // The unit picker appears only while feed logging is on, and both its stored keys and its
        // labels are "oz" and "ml".
        if (settings.logFeeds) {
            val units = listOf("oz" to "oz", "ml" to "ml")
            SegRow(label = "Bottle amounts", desc = null, value = settings.feedUnit, opts = units, onChange = { patchFeedUnit(it) })
        }
        // The subtitle reads the chosen sound from a new SoundPrefs on every composition, and a
        // tap does nothing beyond calling onSounds.
        LinkRow(
            title = "Sleep sounds",
            subtitle = null,
            trailing = Noise.name(SoundPrefs(context).sound),
            onTap = onSounds,
        )
    }

    private fun patchLogFeeds(newVal: Boolean) {
        // Inside the lambda, this is the JsonObjectBuilder, so this call adds just the logFeeds
        // key to the body.
        patch(error) { applyLogFeeds(newVal, this) }
    }

    private fun applyLogFeeds(newVal: Boolean, body: JsonObjectBuilder) {
        body.put("logFeeds", newVal)
    }

    private fun patchFeedUnit(newVal: String) {
        patch(error) { applyFeedUnit(newVal, this) }
    }

    private fun applyFeedUnit(newVal: String, body: JsonObjectBuilder) {
        body.put("feedUnit", newVal)
    }

}
