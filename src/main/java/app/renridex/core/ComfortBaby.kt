/*
 * Holds three optional strings, name, their and them, each defaulting to null.
 */
package app.renridex.core

class ComfortBaby(val name: String? = null, val their: String? = null, val them: String? = null)
