/*
 * Serializable tally of known, napped and skipped counts for one week.
 */
package app.renridex.core

import kotlinx.serialization.Serializable

@Serializable
data class WeekCount(
    val known: Int,
    val napped: Int,
    val skipped: Int,
)
