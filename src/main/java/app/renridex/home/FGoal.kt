/*
 * Holds a required target and note, with optional goal and suggested text.
 */
package app.renridex.home

class FGoal(
    val goal: String?,
    val target: String,
    val suggested: String?,
    val note: String,
)
