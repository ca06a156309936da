/*
 * Per-date accumulator of the report module, with totals starting at zero and lists empty.
 */
package app.renridex.core

internal class DayAcc(val date: String) {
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
  val napInfo = ArrayList<Triple<Double, String?, String?>>()
  val wakeWindows = ArrayList<Long>()
}
