/*
 * Assembles a finding: kicker and title, optional meter and ticks, blocks and goal.
 */
package app.renridex.home

class FindingView(
    val kicker: String,
    val title: String,
    val meter: FMeter?,
    val ticks: List<Boolean>?,
    val ticksLabel: String,
    val main: FBlock,
    val nested: List<FBlock>,
    val goal: FGoal?,
)
