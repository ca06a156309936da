/*
 * Carries one serializable bundle of guidance values tied to an age in days.
 */
package app.renridex.core

import kotlinx.serialization.Serializable

/**
 * Only ageDays, row, cues and typicalNap are required; every other field has a null or false
 * default, so kotlinx.serialization accepts input that omits it.
 */
@Serializable
data class Guidance(
    val ageDays: Long,
    val row: Row,
    val cues: Boolean,
    val next: Next? = null,
    val bedtime: Bedtime? = null,
    val wakeBy: String? = null,
    val wakeByWhy: String? = null,
    val napCap: Long? = null,
    val hint: String? = null,
    val plan: List<PlanItem>? = null,
    val typicalNap: Long,
    val lastNap: Boolean? = null,
    val toddler: Boolean = false,
    val noNapToday: NoNapMark? = null,
    val ask: String? = null,
    val maybeNap: Boolean = false,
    val noNapBedtime: String? = null,
    val napTrend: DropNapTrend? = null,
)
