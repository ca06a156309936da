/*
 * Holds a serializable record with two required strings and a Long `gain`, none defaulted.
 */
package app.renridex.core

import kotlinx.serialization.Serializable

@Serializable
data class FeedFirst(
    val by: String,
    val from: String,
    val gain: Long,
)
