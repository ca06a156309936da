package app.renridex.core

import kotlinx.serialization.Serializable

/** One night of sleep with its summary figures. */
@Serializable
data class Night(
    val date: String,

    val bedtime: String,

    /** Null when there is no wake time. */
    val wake: String?,

    val asleepMinutes: Long,

    val spanMinutes: Long,

    val wakings: Int,

    /** The longest stretch asleep in the night. */
    val longestMinutes: Long,

    val open: Boolean,

    val complete: Boolean,
)
