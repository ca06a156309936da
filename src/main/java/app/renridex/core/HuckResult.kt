package app.renridex.core

/**
 * Result of applying an import: the updated data, counts and stats.
 * [appliedBedtime] tells the caller a bedtime was applied.
 */
class HuckResult(
    val data: NapsData,
    val added: Int,
    val skippedExisting: Int,
    val feedsAdded: Int,
    val stats: HuckStats,
    val appliedBedtime: Boolean,
)
