/*
 * Lists the parents as choices for who uses this phone and reports the pick through onMe instead
 * of patching shared settings.
 */
package app.renridex

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import app.renridex.core.Settings

/** This phone: which parent uses it; choosing the current one again clears the choice. */
internal class MeContent(
    private val settings: Settings,
    private val me: String?,
    private val onMe: (String?) -> Unit,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        val options = settings.parents.map { parent -> Pair(parent.id, parent.name) }
        // Keyed on me because the comparison needs the current choice; picking the selected parent
        // again sends null.
        val onMeChange = remember(onMe, me) { { v: String -> onMeChange(onMe, me, v) } }
        SegRow("This phone is", "Each sleep shows who logged it. Only this phone remembers.", options, me ?: "", onMeChange)
    }
}

internal fun onMeChange(onMe: (String?) -> Unit, me: String?, v: String) = onMe(if (v == me) null else v)
