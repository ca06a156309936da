/*
 * Holds strip marks and alert ticks, with an optional nowLabel value and bed trigger.
 */
package app.renridex.home

import chart.AlertTrigger

class Strip(
    val marks: List<StripMark>,
    val ticks: List<AlertTrigger>,
    val nowLabel: Double?,
    val bed: AlertTrigger?,
)
