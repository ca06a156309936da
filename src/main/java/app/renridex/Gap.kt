package app.renridex

/**
 * A labelled gap: its top offset, height, label and direction.
 */
internal class Gap(val top: Float, val h: Float, val label: String, val up: Boolean)
