/*
 * Shows a three-way Auto, Day and Night picker whose stored keys are "auto", "day" and "night",
 * and hands each pick straight to onLook.
 */
package app.renridex

import androidx.compose.runtime.Composable

internal class DayNightContent(
    private val look: String,
    private val onLook: (String) -> Unit,
) {
    @Composable
    operator fun invoke() {
        val opts = listOf("auto" to "Auto", "day" to "Day", "night" to "Night")
        SegRow(
            label = "Day and night",
            desc = "Auto goes dark when night starts and back to day at the morning wake.",
            value = look,
            opts = opts,
            onChange = { onLook(it) },
        )
    }

}
