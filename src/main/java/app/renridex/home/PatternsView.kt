/*
 * Gathers a patterns view: title, chart rows, alert triggers and captions; rows, wake, tryThis,
 * napsDay and fit may be null.
 */
package app.renridex.home

import chart.AlertTrigger
import chart.Segment

class PatternsView(
    val title: String,
    val rows: List<ChartRow>?,
    val wake: AlertTrigger?,
    val ticks: List<AlertTrigger>,
    val captions: List<Segment>,
    val captionOpen: List<String>,
    val none: String,
    val tryThis: String?,
    val extra: List<AlertTrigger>,
    val napsDay: Long?,
    val fit: AlertTrigger?,
)
