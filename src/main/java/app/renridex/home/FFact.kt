/*
 * A labeled value with hot and good flags, both false by default.
 */
package app.renridex.home

class FFact(val label: String, val value: String, val hot: Boolean = false, val good: Boolean = false)
