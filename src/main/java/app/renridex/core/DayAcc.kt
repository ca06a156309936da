/*
 * Per-date accumulator visible only in this file, with totals starting at zero and lists empty.
 */
package app.renridex.core

import H2.p_2

private class DayAcc(val date: String) {
  var night = 0.0
  var nap = 0.0
  var total = 0.0
  var naps = 0
  val napLengths = ArrayList<Long>()
  val napStarts = ArrayList<Int>()
  /**
   * LinkedHashMap keeps keys in first-insertion order when iterated.
   */
  val napWhere = LinkedHashMap<String, Double>()
  val napInfo = ArrayList<p_2>()
  val wakeWindows = ArrayList<Long>()
}
