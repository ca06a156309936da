/*
 * Stacks the field's inner content over a left-centred hint inside one Box.
 */
package app.renridex

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.material3.Text

/** A text row shows its placeholder until the value has something in it. */
internal class TextRowDecoration(
    private val hint: String,
    private val textState: MutableState<String>,
) : @Composable (@Composable () -> Unit) -> Unit {
    @Composable
    override fun invoke(inner: @Composable () -> Unit) {
        Box(contentAlignment = Alignment.CenterStart) {
            // The hint is drawn first so the inner content sits on top, and it shows only while
            // textState is empty.
            if (textState.value.isEmpty()) Text(hint, style = body(15f, color = C.mut))
            inner()
        }
    }
}
