package app.renridex.core


/** One row of night figures for a chart. */
class NightRow(

    /** Day label for the row. */
    val dow: String,

    val segs: List<Pair<Long, Long>>,

    val settledAt: Int?,

    val bedtime: Double,

    val finalWindow: Double,

    val first: Double,

    val gap: Double,

    val settled: Double?,

    val wakings: Int,

    val awake: Double,

    val asleep: Double,

    val span: Double,

    val naps: Int,
    val daySleep: Double,
    val lastNap: Double,
    val wakeAt: Double,
    val total: Double,
) {
    /** Looks up a value by field name; only "bedtime" and "finalWindow" are supported. */
    fun key(k: String): Double = when (k) {
        "bedtime"      -> bedtime
        "finalWindow"  -> finalWindow
        else -> error(k)
    }
}
