/*
 * Wraps a SheetState so a coroutine can call run() to animate the sheet open; show() suspends
 * until that animation ends.
 */
package app.renridex

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState

/** Brings the sheet up once it is shown. */
@OptIn(ExperimentalMaterial3Api::class)
internal class SheetExpand(private val state: SheetState) {
    suspend fun run() {
        state.show()
    }
}
