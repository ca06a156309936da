/*
 * Bundles the baby, its state, optional current, paused and last-sleep details, today's data and
 * feed status into one serializable snapshot.
 */
package app.renridex.core

import kotlinx.serialization.Serializable

/**
 * Only alerts has a default, so input missing it decodes to an empty list.
 */
@Serializable
data class Status(
    val baby: Baby,
    val state: String,
    val since: String?,
    val current: Current?,
    val paused: Paused?,
    val lastSleep: LastSleep?,
    val today: Today,
    val last24hMinutes: Long,
    val nightWakings: Int?,
    val startKind: String,
    val where: String?,
    val guidance: Guidance?,
    val feed: FeedStatus,
    val alerts: List<Alert> = emptyList(),
)
