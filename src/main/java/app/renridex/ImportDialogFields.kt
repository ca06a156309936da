/*
 * Lays out the dialog's inputs in a vertical stack spaced 8 dp apart. Every edit is written
 * straight into the shared url and key states that ImportDialogConnect reads when a run starts.
 */
package app.renridex

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * The import dialog's body — the short explanation, the url and key text fields, and the
 * problem line, which is shown only when there is a problem.
 */
internal class ImportDialogFields(
    private val url: MutableState<String>,
    private val key: MutableState<String>,
    private val problem: MutableState<String?>,
) {
    @Composable
    operator fun invoke() {
        Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Text("Replaces what's on this phone with everything on the home server, then keeps the two in step. Use home Wi-Fi.", fontSize = 14.sp)
            // Each change replaces the whole url string. singleLine keeps the field to a single
            // line of input.
            TextField(
                url.value, { url.value = it }, label = { Text("Server URL") },
                singleLine = true,
            )
            // Editing the key also drives the confirm button's enabled check, which needs a
            // non-blank key.
            TextField(
                key.value, { key.value = it }, label = { Text("Key") },
                singleLine = true,
            )
            // The value is copied to a local so the null check can smart-cast it. A MutableState
            // property read cannot be smart-cast.
            val p = problem.value
            if (p != null) Text(p, color = C.coral, fontSize = 14.sp)
        }
    }
}
