/*
 * Holds a comfort entry as a key paired with its display text.
 */
package app.renridex.core

data class Comfort(
	val key: String,
	val text: String,
)
