/*
 * Groups a from/to string span with its day and night lists and a ReportSummary.
 */
package app.renridex.core

internal class Range(
    val from: String,
    val to: String,
    val days: List<DayAcc>,
    val nights: List<Night>,
    val summary: ReportSummary,
)
