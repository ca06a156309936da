package app.renridex.core

/** One child's record. */
data class Child(
    val id: String,
    val twinOf: String? = null,
    val data: NapsData,
)
