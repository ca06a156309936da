/*
 * Groups the stored sleeps, feeds, no-nap marks, settling value and settings into one serializable
 * record.
 */
package app.renridex.core

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so kotlinx.serialization can decode input that leaves any of them
 * out.
 */
@Serializable
data class NapsData(
    val version: Int = 1,
    val sleeps: List<Sleep> = emptyList(),
    val feeds: List<Feed> = emptyList(),
    val noNap: List<NoNapMark> = emptyList(),
    val settling: String? = null,
    val settings: Settings = Settings(),
)
