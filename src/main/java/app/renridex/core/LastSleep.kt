/*
 * Serializable record pairing a kind, start and end strings, and a minute count.
 */
package app.renridex.core

import kotlinx.serialization.Serializable

@Serializable
data class LastSleep(
    val kind: String,
    val start: String,
    val end: String,
    val minutes: Long,
)
