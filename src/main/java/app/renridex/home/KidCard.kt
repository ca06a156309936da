/*
 * Pairs a Kid with its card's asleep and busy flags, display strings and an optional subBold.
 */
package app.renridex.home

class KidCard(
    val kid: Kid,
    val asleep: Boolean,
    val busy: Boolean,
    val eyebrow: String,
    val big: String,
    val sub: String,
    val subBold: String?,
    val btn: String,
    val today: String,
)
