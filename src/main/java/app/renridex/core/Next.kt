/*
 * Serializable record of five string fields with no defaults, so decoding needs every field
 * present.
 */
package app.renridex.core

import kotlinx.serialization.Serializable

@Serializable
data class Next(
    val kind: String,
    val at: String,
    val earliest: String,
    val latest: String,
    val basis: String,
)
