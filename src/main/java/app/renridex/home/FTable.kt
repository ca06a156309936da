/*
 * A header and string rows, plus a list of integers named best.
 */
package app.renridex.home

class FTable(val head: List<String>, val rows: List<List<String>>, val best: List<Int>)
