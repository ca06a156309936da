/*
 * Serializable record of one entry, where side, minutes and ml may be null.
 */
package app.renridex.core

import kotlinx.serialization.Serializable

@Serializable
data class FeedLast(
    val id: String,
    val at: String,
    val kind: String,
    val side: String?,
    val minutes: Int?,
    val ml: Long?,
    val ago: Long,
)
