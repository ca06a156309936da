/*
 * Wraps one call to Bridge.connect around the dialog's entered url and key.
 */
package app.renridex

import android.content.Context
import androidx.compose.runtime.MutableState

/**
 * Connects to the server with the entered url and key. Returns the problem to show, or null
 * when the connection went through.
 */
internal class ImportDialogConnect(
    private val context: Context,
    private val url: MutableState<String>,
    private val key: MutableState<String>,
) {
    /**
     * Both states are read at call time, so the text in the fields when the run starts is what
     * gets sent.
     */
    suspend operator fun invoke(): String? = Bridge.connect(context, url.value, key.value)
}
