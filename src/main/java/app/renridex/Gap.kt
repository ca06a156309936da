package app.renridex

/**
 * A labelled awake gap: its top offset, height, label and whether it lies between two nights.
 */
internal class Gap(val top: Float, val h: Float, val label: String, val night: Boolean)
