/*
 * Pairs one date with an optional count of wakings, for kotlinx.serialization.
 */
package app.renridex.core

import kotlinx.serialization.Serializable

/**
 * A null wakings value leaves that date without a count.
 */
@Serializable
data class NightWakings(
    val date: String,
    val wakings: Int?,
)
