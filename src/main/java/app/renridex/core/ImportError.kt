package app.renridex.core

/** Error raised when an import fails. */
class ImportError(message: String) : Exception(message)
