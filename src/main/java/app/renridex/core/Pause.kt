package app.renridex.core

import kotlinx.serialization.Serializable

// A pause within a sleep. `end` is absent while the pause is open; closing it
// sets `end`.
@Serializable
data class Pause(val start: String, val end: String? = null)
