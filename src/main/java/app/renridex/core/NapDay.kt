/*
 * Mutable day holder whose naps default to a fresh empty list per instance and whose nightStart
 * defaults to 0.0.
 */
package app.renridex.core

internal class NapDay(val naps: MutableList<Sleep> = ArrayList(), var nightStart: Double = 0.0)
