/*
 * Immutable holder for one sleep entry's fields, where id, end, where and how may be null.
 */
package app.renridex

class SleepDraft(
    val id: String?,
    val kind: String,
    val start: Long,
    val end: Long?,
    val where: String?,
    val how: String?,
    val note: String,
)
