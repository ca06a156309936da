package app.renridex.core

import kotlinx.serialization.Serializable

// Alert settings. Defaults: napLead 10, no long-nap alert (longNap null),
// bedtime and wake nudges on.
@Serializable
data class Alerts(
    val napLead: Int? = 10, val bedtime: Boolean = true,
    val longNap: Int? = null, val wakeNudge: Boolean = true,
)
