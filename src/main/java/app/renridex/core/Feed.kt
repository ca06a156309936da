package app.renridex.core

import kotlinx.serialization.Serializable

/**
 * One logged feed. Only `id`, `at` and `kind` are required; the other fields
 * default to null.
 */
@Serializable
data class Feed(
    val id: String,
    val at: String,
    val kind: String,
    val side: String? = null,
    val minutes: Int? = null,
    val ml: Long? = null,
    val by: String? = null,
    val note: String? = null,
    val unit: String? = null,
)
