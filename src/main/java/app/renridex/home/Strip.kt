/*
 * Holds strip marks and alert ticks, with an optional nowLabel value and bed trigger.
 */
package app.renridex.home

class Strip(
    val marks: List<StripMark>,
    val ticks: List<Pair<Double, String>>,
    val nowLabel: Double?,
    val bed: Pair<Double, String>?,
)
