package app.renridex.core

import kotlinx.serialization.Serializable

/** Report for the [from]..[to] range: a summary, a per-day breakdown, and the nights, sleeps and feeds. */
@Serializable
data class Report(
    val from: String,
    val to: String,
    val firstDay: String?,
    val summary: ReportSummary,
    val previous: ReportSummary?,
    val days: List<ReportDay>,
    val nights: List<Night>,
    val sleeps: List<Sleep>,
    val feeds: List<Feed>
)
