/*
 * Holds three strings, k, v and s, exactly as they are given.
 */
package app.renridex.home

class Fact(
    val k: String,
    val v: String,
    val s: String,
)
