/*
 * Holds one night's sleep segments from start, with a settable end and counters starting at zero
 * or false.
 */
package app.renridex.core

class ComfortNight(val segs: MutableList<Sleep>, val start: Long, var end: Long?) {
  var asleep = 0L
  var awake = 0L
  var wakings = 0
  var closed = false
}
