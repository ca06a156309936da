/*
 * Read-only holder, visible only within the module, of an integer, two doubles and a name.
 */
package app.renridex.core

internal class Leap(val n: Int, val fromWeek: Double, val toWeek: Double, val name: String)
