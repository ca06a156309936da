package app.renridex.core

import kotlinx.serialization.Serializable

/** Fortnight tally: how many entries are known and how many of them were naps. */
@Serializable
data class FortnightCount(val known: Int, val napped: Int)
