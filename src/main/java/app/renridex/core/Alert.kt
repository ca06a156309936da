/*
 * Serializable alert record; at is optional and decodes to null when absent.
 */
package app.renridex.core

import kotlinx.serialization.Serializable

@Serializable
data class Alert(val key: String, val title: String, val body: String, val at: String? = null)
