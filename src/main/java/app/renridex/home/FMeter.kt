/*
 * Holds numeric lo, hi, value and top, plus labels for both ends.
 */
package app.renridex.home

class FMeter(
    val lo: Double,
    val hi: Double,
    val value: Double,
    val top: Double,
    val loLbl: String,
    val hiLbl: String,
)
