/*
 * Plain holder that is not serializable, with a date string and optional napped, bedtime and
 * settle values.
 */
package app.renridex.core

class NapDayDetail(
    val date: String,
    val napped: Boolean?,
    val bedtime: Int?,
    val settle: Long?,
)
