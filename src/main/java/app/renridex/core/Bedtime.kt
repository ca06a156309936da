/*
 * Serializable bedtime, holding the bedtime and the routine start as timestamp strings.
 */
package app.renridex.core

import kotlinx.serialization.Serializable

@Serializable
data class Bedtime(val at: String, val routineAt: String)
