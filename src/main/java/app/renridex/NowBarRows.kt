/*
 * Guides the user to turn on live notifications so the nap appears in the Now Bar. Once nowBarOn
 * is true, a single confirming row is shown. Otherwise the setup steps are shown, with a Developer
 * options step added while nowBarOn is unknown or NowBar.developerOn is false.
 */
package app.renridex

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import android.content.Context

/** Rows for showing the nap in the Now Bar. */
internal class NowBarRows(
    private val context: Context,
    private val nowBarOn: MutableState<Boolean?>,
) {

    @Composable
    fun invoke() {
        RowLine { }
        // Null and false both count as off here.
        val on = nowBarOn.value == true
        if (on) {
            LinkRow(
                title = "Live notifications for all apps",
                subtitle = "Turned on, so the nap shows in the Now Bar",
                trailing = "On",
                onTap = remember(context) { { liveNotificationsAction(context) } },
            )
            // The early return skips the setup steps once live notifications are on.
            return
        }
        // Step 1 shows until Developer options are on.
        if (nowBarOn.value == null || !NowBar.developerOn(context)) {
            LinkRow(
                title = "1. Unlock Developer options",
                subtitle = "Tap Build number 7 times",
                trailing = "Open",
                onTap = remember(context) { { buildNumberAction(context) } },
            )
        }
        // Numbered "2. " only when step 1 shows above, using the same condition. A null state
        // gives steps 1 and 2; false with Developer options on gives one unnumbered row.
        val live = (if (nowBarOn.value == null || !NowBar.developerOn(context)) "2. " else "") +
            "Live notifications for all apps"
        LinkRow(
            title = live,
            subtitle = "In Developer options, turn it on",
            trailing = "Open",
            onTap = remember(context) { { liveNotificationsStepAction(context) } },
        )
    }


    private companion object {
        /** Open build number. */
        private fun buildNumberAction(context: Context) = NowBar.openBuildNumber(context)

        /** Open developer. */
        private fun liveNotificationsStepAction(context: Context) = NowBar.openDeveloper(context)

        /** Open developer. */
        private fun liveNotificationsAction(context: Context) = NowBar.openDeveloper(context)
    }
}
