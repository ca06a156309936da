/*
 * Describes one kid: id, name, state and tone, with optional sex, birthDate and since.
 */
package app.renridex.home

class Kid(
    val id: String,
    val name: String,
    val sex: String?,
    val birthDate: String?,
    val state: String,
    val since: Long?,
    val tone: Int,
)
