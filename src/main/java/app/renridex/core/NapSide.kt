/*
 * Serializable record of a day count, with optional bedtime text and settle value that default to
 * null.
 */
package app.renridex.core

import kotlinx.serialization.Serializable

@Serializable
data class NapSide(
    val days: Int,
    val bedtime: String? = null,
    val settle: Long? = null,
)
