/*
 * Pairs a day label with the chart segments shown in its row.
 */
package app.renridex.home

class ChartRow(
    val day: String,
    val segs: List<Triple<Double, Double, Boolean>>,
)
