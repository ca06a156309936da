/*
 * Gives a snapshot of the current sleep status: of runs buildStatus on the data at the present
 * time in the store's zone. It keeps the state, its since time, the guidance wake-by if there is
 * one, and whether a pause is set.
 */
package app.renridex

import app.renridex.core.NapsData
import app.renridex.core.buildStatus

/**
 * The state of play: whether it's asleep, since when, and the wake-by.
 */
class BabyNow(
    val state: String,
    val since: String?,
    val wakeBy: String?,
    val paused: Boolean,
) {
    val asleep: Boolean get() = state == "asleep"

    companion object {
        /** The state as of now. */
        fun of(d: NapsData): BabyNow {
            val st = buildStatus(d, System.currentTimeMillis(), Store.zone)
            return BabyNow(st.state, st.since, st.guidance?.wakeBy, st.paused != null)
        }
    }
}
