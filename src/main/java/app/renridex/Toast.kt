package app.renridex

/** A toast message with optional undo and edit actions; [key] defaults to the creation time. */
class Toast(
    val msg: String,
    val onUndo: (() -> Unit)? = null,
    val onEdit: (() -> Unit)? = null,
    val key: Long = System.nanoTime(),
)
