/*
 * Serializable date row whose napped defaults to null, so a missing JSON key decodes as null.
 */
package app.renridex.core

import kotlinx.serialization.Serializable

@Serializable
data class NapDayRow(val date: String, val napped: Boolean? = null)
