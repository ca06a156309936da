/*
 * Immutable, kotlinx-serializable record for one upcoming entry; only evidence may be null.
 */
package app.renridex.core

import kotlinx.serialization.Serializable

@Serializable
data class Upcoming(
    val kind: String,
    val title: String,
    val from: String,
    val to: String,
    val now: Boolean,
    val evidence: String?,
    val body: String,
)
