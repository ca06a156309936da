/*
 * Immutable snapshot of playback whose defaults are all false, empty or zero; data-class copy()
 * yields changed versions.
 */
package app.renridex

data class SoundState(
    val playing: Boolean = false,
    val paused: Boolean = false,
    val sound: String = "",
    val volume: Float = 0f,
    val endsAt: Long = 0L,
    val untilWake: Boolean = false)
