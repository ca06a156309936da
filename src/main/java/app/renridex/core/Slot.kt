/*
 * Pairs a sleep session with an integer slot and a window value, visible only inside this file.
 */
package app.renridex.core

private class Slot(val sleep: Sleep, val slot: Int, val window: Double)
