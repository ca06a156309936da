package app.renridex.core

import kotlinx.serialization.Serializable

/** The family's parents and the feed unit in use. */
@Serializable
data class Family(
    val parents: List<Parent> = emptyList(),
    val feedUnit: String = "ml",
)
