/*
 * Holds one day's sleep totals in minutes, its nap count and wake-window lengths.
 */
package app.renridex.core

import kotlinx.serialization.Serializable

/**
 * wakeWindows defaults to empty, so serialized days without that field still decode.
 */
@Serializable
data class ReportDay(
    val date: String,
    val totalMinutes: Long,
    val napMinutes: Long,
    val nightMinutes: Long,
    val naps: Int,
    val wakeWindows: List<Long> = emptyList()
)
