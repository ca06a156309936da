/*
 * Groups Sleep segments with n and start, a mutable nullable end, and asleep starting at zero.
 */
package app.renridex.home

import app.renridex.core.Sleep

class Item(
    val night: Boolean,
    val segs: MutableList<Sleep>,
    val n: Int,
    val start: Long,
    var end: Long?,
) {
    var asleep: Long = 0
}
