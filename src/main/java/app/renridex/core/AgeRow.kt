/*
 * Value-equality data holder grouping maxDays, label, wwMin/wwMax and two integer lists.
 */
package app.renridex.core

data class AgeRow(
    val maxDays: Int, val label: String, val wwMin: Int, val wwMax: Int,
    val naps: List<Int>, val totalH: List<Int>,
)
