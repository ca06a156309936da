/*
 * Holds one plan entry as a serializable record, in which only kind and at are required.
 */
package app.renridex.core

import kotlinx.serialization.Serializable

/**
 * Every other field is nullable and defaults to null, so input that omits it still decodes.
 */
@Serializable
data class PlanItem(
    val kind: String,
    val at: String,
    val n: Int? = null,
    val end: String? = null,
    val minutes: Long? = null,
    val last: Boolean? = null,
    val maxMinutes: Long? = null,
    val wakeBy: String? = null,
    val earliest: String? = null,
    val latest: String? = null,
    val feedFirst: FeedFirst? = null,
    val maybe: Boolean? = null,
    val ifNoNap: String? = null,
)
