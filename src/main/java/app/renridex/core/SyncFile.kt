package app.renridex.core

import B3.m_2
import kotlinx.serialization.Serializable

/** Sync file: format version, writing device, creation time, optional base, action log, unlock flag and seal. */
@Serializable
data class SyncFile(
    val v: Int = 2,
    val dev: String,
    val created: Long = 0,
    val base: m_2? = null,
    val log: List<LoggedAction> = emptyList(),
    val unlocked: Boolean = false,
    val seal: String? = null,
)
