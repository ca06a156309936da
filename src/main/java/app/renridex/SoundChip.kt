/*
 * Immutable play, pause and name values that default to off and empty.
 */
package app.renridex

internal class SoundChip(
    val playing: Boolean = false,
    val paused: Boolean = false,
    val name: String = "")
