/*
 * Bundles the sleeps, current state and pause flag, the time now, the parents, the baby and its
 * age as fixed properties.
 */
package app.renridex.core

import kotlinx.datetime.TimeZone

class ComfortCtx(
  val sleeps: List<Sleep>,
  val state: String,
  val since: String?,
  val paused: Boolean,
  val where: String?,
  val nightNow: Boolean,
  val now: Long,
  val me: Parent?,
  val partner: Parent?,
  val parents: List<Parent>,
  val baby: ComfortBaby,
  val ageWeeks: Double?,
  val zone: TimeZone,
)
