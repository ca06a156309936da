package app.renridex.core

import kotlinx.serialization.Serializable

/** Import stats; every field is optional when deserialized. */
@Serializable
data class HuckStats(
    val rows: Int = 0,
    val sleepRows: Int = 0,
    val imported: Int = 0,
    val mergedDupes: Int = 0,
    val mergedSplits: Int = 0,
    val skippedOther: Int = 0,
    val skippedOpen: Int = 0,
    val from: String? = null,
    val to: String? = null,
    // feeds
    val feedRows: Int = 0,
    val feeds: Int = 0,
    val feedsSkipped: Int = 0,
    val feedUnit: String? = null,
)
