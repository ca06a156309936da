/*
 * Plain read-only holder of from and to integers, Int and Double lists, and a naps string.
 */
package app.renridex.core

class NapRow(val from: Int, val to: Int, val nap: List<Int>, val day: List<Double>, val naps: String)
