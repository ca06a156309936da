package app.renridex.core

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

/**
 * The flat summary of sleep and feeding figures over a number of days and nights.
 */
@Serializable
data class ReportSummary(
    val days: Int,
    val nightFeeds: Double?,
    val feedGap: Long?,
    val bestFeedGap: Long?,
    val totalMinutes: Long?,
    val napMinutes: Long?,
    val nightMinutes: Long?,
    // daytime naps
    val naps: Double?,
    val napLength: Long?,
    val longestNap: Long?,
    val wakeWindow: Long?,
    val longestWakeWindow: Long?,
    // overnight
    val nights: Int,
    val bedtime: String?,
    val wake: String?,
    val nightAsleep: Long?,
    val wakings: Double?,
    val longestStretch: Long?,
    val bestStretch: Long?,
    val napSlots: List<NapSlot>,
    // nap figures grouped by where and how the nap happened
    val napLengthByWhere: JsonObject,
    val napLengthByHow: JsonObject,
    val napWhere: JsonObject,
)
