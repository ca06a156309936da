/*
 * Plain holder of an integer range with a title, body and tips.
 */
package app.renridex.core

/**
 * As a regular class rather than a data class, two stages compare equal only when they are the
 * same instance.
 */
class Stage(val from: Int, val to: Int, val title: String, val body: String, val tips: String)
