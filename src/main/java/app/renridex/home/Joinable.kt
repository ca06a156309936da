/*
 * Holds an id with n, start, an optional end and a gap value.
 */
package app.renridex.home

class Joinable(
    val id: String,
    val n: Int,
    val start: Long,
    val end: Long?,
    val gap: Long,
)
