/*
 * Serializable summary that nests an optional FeedLast and FeedNaps beside plain fields.
 */
package app.renridex.core

import kotlinx.serialization.Serializable

@Serializable
data class FeedStatus(
    val last: FeedLast?,
    val nextSide: String?,
    val last24h: Int,
    val unit: String,
    val naps: FeedNaps?,
)
