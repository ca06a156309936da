/*
 * Holds three strings, label, value and sub, exactly as they are given.
 */
package app.renridex.home

class Fact(
    val label: String,
    val value: String,
    val sub: String,
)
