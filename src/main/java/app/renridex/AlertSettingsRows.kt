/*
 * Builds the alert settings rows: a lead time before the nap window, bedtime and wake-nudge
 * switches, a long-nap limit and a test button. Current values come from Alerts, and the baby's
 * name comes from Settings. Each change goes to a companion helper that hands alerts a field name
 * and an encoded value, with error passed along. Choice values are minutes, and null means
 * off.
 */
package app.renridex

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import android.content.Context
import app.renridex.core.Alerts
import app.renridex.core.Settings
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonPrimitive

/** The alert rows. */
internal class AlertSettingsRows(
    private val alerts: Alerts,
    private val settings: Settings,
    private val context: Context,
    private val error: MutableState<String?>,
) {

    /** The rows. */
    @Composable
    fun invoke() {
        // These values are read on each composition, so the rows change only when a recomposition
        // brings new Alerts values.
        val napLead = alerts.napLead
        val bedtime = alerts.bedtime
        val wakeNudge = alerts.wakeNudge
        val longNap = alerts.longNap

        // Null and 0 differ: null turns the alert off, while 0 alerts when the window opens.
        val napLeads = listOf<Pair<Int?, String>>(
            null to "Off", 0 to "When it opens",
            5 to "5 min", 10 to "10 min",
            15 to "15 min", 20 to "20 min",
            30 to "30 min",
        )
        ChoiceRow(
            label = "Before the nap window",
            support = null,
            options = napLeads,
            selected = napLead,
            onSelect = remember { { min: Int? -> napLeadAction(error, min) } },
        )

        SettingsSwitchRow(
            label = "Bedtime routine",
            support = null,
            checked = bedtime,
            onChange = remember { { on: Boolean -> bedtimeAction(error, on) } },
        )

        // Falls back to "the baby" when no name is set.
        var babyName: String? = settings.babyName
        // Null and blank names both end up as the fallback, so "  " gives "Start waking the baby";
        // any other name is used unchanged, including surrounding spaces.
        if (babyName != null) {
            if (babyName.isBlank()) {
                babyName = null
            }
            if (babyName == null) {
                babyName = "the baby"
            }
        } else {
            babyName = "the baby"
        }
        SettingsSwitchRow(
            label = "Start waking ${babyName}",
            support = "15 min before the nap's wake-by time",
            checked = wakeNudge,
            onChange = remember { { on: Boolean -> wakeNudgeAction(error, on) } },
        )

        // Minutes the nap has run before the alert fires; for example, 150 is labelled "After 2h
        // 30m".
        val napLimits = listOf<Pair<Int?, String>>(
            null to "Off",
            90 to "After 1h 30m", 120 to "After 2h",
            150 to "After 2h 30m", 180 to "After 3h",
        )
        ChoiceRow(
            label = "If a nap runs long",
            support = null,
            options = napLimits,
            selected = longNap,
            onSelect = remember { { min: Int? -> longNapAction(error, min) } },
        )

        LinkRow(
            title = "Send a test alert",
            subtitle = null,
            trailing = "Send",
            onTap = remember(context) { { sendTestAction(context) } },
        )
    }


    /**
     * Helpers encode values before calling alerts. A null minute goes as JsonNull and any number
     * goes as a JsonPrimitive, so Off and 0 stay distinct; switch values are JsonPrimitives too.
     */
    private companion object {
        /** How much notice the nap gives first, in minutes. */
        private fun napLeadAction(errorState: MutableState<String?>, min: Int?) = alerts(
            errorState,
            "napLead",
            if (min == null) JsonNull else JsonPrimitive(min),
        )

        /** Choose the setting. */
        private fun bedtimeAction(errorState: MutableState<String?>, on: Boolean) =
            alerts(errorState, "bedtime", JsonPrimitive(on))

        /** Choose the setting. */
        private fun wakeNudgeAction(errorState: MutableState<String?>, on: Boolean) =
            alerts(errorState, "wakeNudge", JsonPrimitive(on))

        /** How long a nap runs before the alert, in minutes. */
        private fun longNapAction(errorState: MutableState<String?>, min: Int?) = alerts(
            errorState,
            "longNap",
            if (min == null) JsonNull else JsonPrimitive(min),
        )

        /** Send test alert. */
        private fun sendTestAction(context: Context) = Notify.test(context)
    }
}
