/*
 * Holds a stage's title, body and tips as one serializable value.
 */
package app.renridex.core

import kotlinx.serialization.Serializable

@Serializable
data class StageText(val title: String, val body: String, val tips: String)
