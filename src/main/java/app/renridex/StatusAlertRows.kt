/*
 * Shows the lock-screen status switch and the phone-alerts switch, plus a link to Android's
 * exact-alarm setting when it is needed. Each switch change goes to turnOn with its key, "status"
 * or "alerts", along with the ask handler and the shared pending state. turnOn then calls back
 * with the value to apply. The apply helpers call Notify first and then write the MutableState
 * that drives the switch, so the switch shows the value that was applied rather than the raw
 * request.
 */
package app.renridex

import androidx.activity.result.ActivityResultLauncher
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings

internal class StatusAlertRows(
    private val context: Context,
    private val ask: ActivityResultLauncher<String>,
    private val thisColumn: ColumnScope,
    private val statusOn: MutableState<Boolean>,
    private val pending: MutableState<PendingToggle?>,
    private val alertsOn: MutableState<Boolean>,
) {

    /** The rows. */
    @Composable
    fun invoke() {
        SettingsSwitchRow(
            label = "Nap on the lock screen",
            support = "Asleep or awake, for how long, and what's next, with Asleep and Woke up buttons",
            checked = statusOn.value,
            onChange = remember(context, ask) {
                { want: Boolean -> statusRequest(context, statusOn, ask, pending, want) }
            },
        )
        SettingsSwitchRow(
            label = "Alerts on this phone",
            support = "Worked out on the phone, so they come even away from home",
            checked = alertsOn.value,
            onChange = remember(context, ask) {
                { want: Boolean -> alertsRequest(context, alertsOn, ask, pending, want) }
            },
        )
        // Shown only while alerts are on and Notify.exact reports false; the check runs again on
        // every recomposition.
        if (alertsOn.value && !Notify.exact(context)) {
            LinkRow(
                title = "Alerts on the minute",
                subtitle = "Android lets alerts drift a few minutes until you allow exact timing",
                trailing = "Allow",
                onTap = remember(thisColumn, context) {
                    { exactAlarmAction(thisColumn, context) }
                },
            )
        }
    }


    companion object {
        /** Choose the phone setting. */
        fun statusRequest(context: Context, on: MutableState<Boolean>, ask: ActivityResultLauncher<String>, pending: MutableState<PendingToggle?>, want: Boolean) =
            turnOn(context, ask, pending, "status", want) { applied -> statusChange(context, on, applied) }

        /** Apply the phone setting. */
        private fun statusChange(context: Context, on: MutableState<Boolean>, turnOn: Boolean) {
            Notify.setStatus(context, turnOn)
            on.value = turnOn
        }

        /** Choose the alerts setting. */
        fun alertsRequest(context: Context, on: MutableState<Boolean>, ask: ActivityResultLauncher<String>, pending: MutableState<PendingToggle?>, want: Boolean) =
            turnOn(context, ask, pending, "alerts", want) { applied -> alertsChange(context, on, applied) }

        /** Apply the alerts setting. */
        private fun alertsChange(context: Context, on: MutableState<Boolean>, turnOn: Boolean) {
            Notify.setAlerts(context, turnOn)
            on.value = turnOn
        }

        /** Allow exact alarms. */
        fun exactAlarmAction(thisColumn: ColumnScope, context: Context) {
            // runCatching drops any exception from startActivity, so if the settings screen cannot
            // be opened, nothing visible happens.
            runCatching {
                context.startActivity(
                    Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM, Uri.parse("package:${context.packageName}"))
                )
            }
        }
    }
}
