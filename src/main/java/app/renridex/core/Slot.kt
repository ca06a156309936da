/*
 * Pairs a sleep session with an integer slot and a window value.
 */
package app.renridex.core

internal class Slot(val sleep: Sleep, val slot: Int, val window: Double)
