package app.renridex.core

import kotlinx.serialization.Serializable

/** The trend shown while dropping a nap: the week and fortnight counts, the per-day rows,
 *  and the two sides compared with and without the nap. */
@Serializable
data class DropNapTrend(
    val inBetween: Boolean,
    val suggest: Boolean,
    val week: WeekCount,
    val fortnight: FortnightCount,
    /** The per-day rows. */
    val days: List<NapDayRow>,
    /** The two sides, with and without the nap; null when not given. */
    val withNap: NapSide? = null,
    val without: NapSide? = null,
)
