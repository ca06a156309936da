/*
 * Holds a value, its label, a mark string and an on flag.
 */
package app.renridex

internal class DockOption(val v: String, val label: String, val mark: String, val on: Boolean)
