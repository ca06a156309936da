/*
 * Immutable holder for from, to, w0, w1, months, whenText and signs.
 */
package app.renridex.core

class Transition(
    val from: Int, val to: Int, val w0: Int, val w1: Int,
    val months: String,
    val whenText: String? = null, val signs: String? = null,
)
