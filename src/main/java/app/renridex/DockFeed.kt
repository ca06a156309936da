package app.renridex

/**
 * What the dock shows about the last feed, as plain values.
 */
class DockFeed(
    val sub: String,
    val nextSide: String?,
    val unit: String,
    val lastMl: Long?,
    val lastKind: String?,
)
