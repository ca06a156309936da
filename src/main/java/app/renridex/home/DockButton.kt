/*
 * Pairs a Btn with its label and flags; wake defaults to false.
 */
package app.renridex.home

class DockButton(
    val btn: Btn,
    val label: String,
    val primary: Boolean,
    val wake: Boolean = false,
)
