/*
 * Serializable baby profile; the name and the sex may both be null.
 */
package app.renridex.core

import kotlinx.serialization.Serializable

@Serializable
data class Baby(val name: String?, val sex: String?)
