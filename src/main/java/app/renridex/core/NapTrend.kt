/*
 * Serializable comparison of this week's and the previous week's values and counts, with a
 * nullable trend label.
 */
package app.renridex.core

import kotlinx.serialization.Serializable

@Serializable
data class NapTrend(
    val thisWeek: Long?,
    val prevWeek: Long?,
    val count: Int,
    val prevCount: Int,
    val trend: String?,
)
