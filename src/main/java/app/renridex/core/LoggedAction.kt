/*
 * Serializable entry that carries an arbitrary JSON object action alongside at, dev and seq
 * values.
 */
package app.renridex.core

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

@Serializable
data class LoggedAction(val at: Long, val dev: String, val seq: Int, val action: JsonObject)
