package app.renridex.core

/** Parsed import batch: sleeps, feeds and the import stats. */
data class HuckParsed(
    val sleeps: List<Sleep>,
    val feeds: List<Feed>,
    val stats: HuckStats,
)
