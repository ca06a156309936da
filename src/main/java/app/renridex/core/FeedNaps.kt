/*
 * Serializable pair of Long totals with matching Int counts and a gain.
 */
package app.renridex.core

import kotlinx.serialization.Serializable

@Serializable
data class FeedNaps(
    val fed: Long,
    val notFed: Long,
    val fedCount: Int,
    val notFedCount: Int,
    val gain: Long,
)
