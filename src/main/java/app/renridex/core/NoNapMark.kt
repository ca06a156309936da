/*
 * Serializable record of a no-nap day: its date, time and optional author.
 */
package app.renridex.core

import kotlinx.serialization.Serializable

@Serializable
data class NoNapMark(val date: String, val at: String, val by: String? = null)
