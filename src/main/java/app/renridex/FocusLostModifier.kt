/*
 * Builds a modifier that runs block each time the element goes from focused to unfocused. It
 * ignores the first unfocused report and repeated unfocused events, because hadFocus starts false
 * and remembers the previous state.
 */
package app.renridex

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.focus.FocusState

internal class FocusLostModifier(val block: () -> Unit) {
    @Composable
    operator fun invoke(modifier: Modifier): Modifier {
        // Read through state so the callback, created once, always calls the newest block.
        val currentBlock = rememberUpdatedState(block)
        val hadFocus = remember { mutableStateOf(false) }
        val callback: (FocusState) -> Unit = remember(currentBlock) {
            fun(focus: FocusState) {
                if (hadFocus.value && !focus.isFocused) currentBlock.value.invoke()
                hadFocus.value = focus.isFocused
            }
        }
        return modifier.onFocusChanged(callback)
    }
}
