package app.renridex.core

/** A child's id and display fields. */
class ChildInfo(
    val id: String,
    val name: String?,
    val sex: String?,
    val birthDate: String?,
    val twinOf: String?,
)
