/*
 * Serializable time span with a start string and an end that may be null.
 */
package app.renridex.core

import kotlinx.serialization.Serializable

@Serializable
data class Block(val start: String, val end: String?)
