package app.renridex.core

import kotlinx.serialization.Serializable

/** One data row */
@Serializable
data class Row(val label: String, val wwMin: Int, val wwMax: Int, val naps: List<Int>, val totalH: List<Int>)
