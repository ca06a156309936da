/*
 * Overlays a hint on the add field's inner content, showing it only while the typed name is empty.
 */
package app.renridex

import androidx.compose.foundation.layout.Box
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment

// Decoration for the "add" field: shows a hint while the field is empty.
@Composable
internal fun ParentsAddPlaceholder(name: String, inner: @Composable () -> Unit) {
    Box(contentAlignment = Alignment.CenterStart) {
        if (name.isEmpty()) {
            Text(
                "Add someone: a parent, grandparent or sitter",
                style = body(15f, color = C.mut),
            )
        }
        // The inner field is drawn after the hint, so typed text and cursor sit above it.
        inner()
    }
}
