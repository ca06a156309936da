package app.renridex.core

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.Serializable

/** Sync file: format version, writing device, creation time, optional base, action log, unlock flag and seal. */
@Serializable
data class SyncFile(
    val v: Int = 2,
    val dev: String,
    val created: Long = 0,
    val base: JsonElement? = null,
    val log: List<LoggedAction> = emptyList(),
    val unlocked: Boolean = false,
    val seal: String? = null,
)
