/*
 * Pairs a day label with the chart segments shown in its row.
 */
package app.renridex.home

import chart.Segment

class ChartRow(
    val day: String,
    val segs: List<Segment>,
)
