/*
 * Serializable record pairing n with a count, plus nullable start text and minutes.
 */
package app.renridex.core

import kotlinx.serialization.Serializable

@Serializable
data class NapSlot(
    val n: Int,
    val count: Int,
    val start: String?,
    val minutes: Long?,
)
