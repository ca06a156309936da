/*
 * Compares this week with the previous one; weekly values and trend are nullable.
 */
package app.renridex.core

import kotlinx.serialization.Serializable

@Serializable
data class Wakings(
    val thisWeek: Double?,
    val prevWeek: Double?,
    val nights: Int,
    val prevNights: Int,
    val trend: String?,
)
