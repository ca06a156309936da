/*
 * Implements IdSource by handing the action, generator, prefix and time to one replay prefix builder.
 */
package app.renridex.core

import kotlin.jvm.internal.Ref

class SyncLogIdSource(
    val action: LoggedAction,
    val idGen: Ref.IntRef,
    val mode: Int,
) : IdSource {
    // mode 0 builds the log prefix id, any other mode the document prefix id
    override fun next(prefix: String, time: Long): String =
        when (mode) {
            // Negative modes also fall through to the document branch.
            0 -> replayPrefixId(action, idGen, prefix, time)
            else -> replayDocPrefixId(action, idGen, prefix, time)
        }
}
