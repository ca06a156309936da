/*
 * Exception type carrying only a message string, with no cause attached.
 */
package app.renridex.core

class ActionError(message: String) : Exception(message)
