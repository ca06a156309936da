/*
 * Pairs a Mark with x and w values; w defaults to 0.0.
 */
package app.renridex.home

class StripMark(
    val mark: Mark,
    val x: Double,
    val w: Double = 0.0,
)
