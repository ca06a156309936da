/*
 * Shows settings.parents through Parents and saves whatever list Parents hands back as the whole
 * "parents" value, replacing it rather than merging.
 */
package app.renridex

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import app.renridex.core.Settings
import kotlinx.serialization.json.JsonElement

/** Parents: the editable list of parents. */
internal class ParentsContent(
    private val settings: Settings,
    private val errorState: MutableState<String?>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        val onParentsChange = remember { { list: JsonElement -> patch(errorState) { put("parents", list) } } }
        Parents(settings.parents, onParentsChange)
    }
}
