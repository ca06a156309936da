package app.renridex

/** Draft of a feed entry. */
class FeedDraft(
    val id: String?,
    val at: Long,
    val kind: String,
    val side: String?,
    val minutes: Int?,
    val ml: Long?,
    val note: String,
)
