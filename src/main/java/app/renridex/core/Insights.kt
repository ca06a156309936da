package app.renridex.core

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.Serializable

/** Insights read model. */
@Serializable
data class Insights(
    val ageWeeks: Long,
    val adjustedWeeks: Long,
    val dueDate: String,
    val dueDateSet: Boolean,
    val stage: StageText,
    val nights: List<NightWakings>,
    val wakings: Wakings,
    val naps: NapTrend,
    val upcoming: List<Upcoming>,
    val patterns: JsonObject,
)
