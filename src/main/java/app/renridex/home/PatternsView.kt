/*
 * Gathers a patterns view: title, chart rows, alert triggers and captions; rows, wake, tryThis,
 * napsDay and fit may be null.
 */
package app.renridex.home

class PatternsView(
    val title: String,
    val rows: List<ChartRow>?,
    val wake: Pair<Double, Double>?,
    val ticks: List<Pair<Double, String>>,
    val captions: List<Triple<String, String, String>>,
    val captionOpen: List<String?>,
    val none: String,
    val tryThis: String?,
    val extra: List<Pair<String, String>>,
    val napsDay: Long?,
    val fit: Pair<Boolean, String>?,
)
