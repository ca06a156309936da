/*
 * Holds an id, kind, start, optional settleAt and where, the pauses and a paused-minute total.
 */
package app.renridex.core

import kotlinx.serialization.Serializable

/**
 * Property names become serialized keys, so renaming one changes the format.
 */
@Serializable
data class Current(
  val id: String,
  val kind: String,
  val start: String,
  val settleAt: String?,
  val where: String?,
  val pauses: List<Pause>,
  val pausedMinutes: Long,
)
