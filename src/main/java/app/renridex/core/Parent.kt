/*
 * Serializable record pairing an id with a display name.
 */
package app.renridex.core

import kotlinx.serialization.Serializable

@Serializable
data class Parent(val id: String, val name: String)
