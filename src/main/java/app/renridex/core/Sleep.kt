package app.renridex.core

import kotlinx.serialization.Serializable

/** A sleep session. */
@Serializable
data class Sleep(
    val id: String,
    val kind: String,
    val settleAt: String? = null,
    val start: String,
    val end: String? = null,
    val where: String? = null,
    val how: String? = null,
    val note: String? = null,
    val by: String? = null,
    val endBy: String? = null,
    val pauses: List<Pause>? = null,
)
