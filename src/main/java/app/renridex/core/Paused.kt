/*
 * Serializable record of id, kind, start and at strings plus asleep minutes.
 */
package app.renridex.core

import kotlinx.serialization.Serializable

@Serializable
data class Paused(
    val id: String,
    val kind: String,
    val start: String,
    val at: String,
    val asleepMinutes: Long,
)
