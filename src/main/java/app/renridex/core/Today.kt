/*
 * Serializable day summary: nap count, nap minutes, optional from, blocks.
 */
package app.renridex.core

import kotlinx.serialization.Serializable

@Serializable
data class Today(val naps: Int, val napMinutes: Long, val from: String?, val blocks: List<Block>)
