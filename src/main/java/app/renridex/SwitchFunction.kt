/*
 * Wraps a case number and two captured values as a Function1 callback. invoke picks a
 * handler by caseId, casts the captured values and its own argument to the types that handler
 * takes, and returns the handler's result.
 */
package app.renridex

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.drawscope.DrawScope
import app.renridex.core.Insights
import kotlin.jvm.internal.Ref
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObjectBuilder

/**
 * One-argument callback that picks its handler by [caseId] and passes the
 * two captured values through to it.
 */
class SwitchFunction(
    val caseId: Int,
    val first: Any?,
    val second: Any?,
) : (Any?) -> Any? {
    /**
     * Parameters arrive in reverse order (second, first, caseId) and are reordered for the primary
     * constructor, so positional calls to this form must list caseId last.
     */
    constructor(second: String, first: Any?, caseId: Int) : this(caseId, first, second)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(arg: Any?): Any? = when (caseId) {
        0 -> (arg as DrawScope).drawOrb(first as SkyLook, second as String)
        // Cases 1, 2 and 7 pass second ahead of first to their handlers, unlike the other cases.
        1 -> (arg as JsonObjectBuilder).applyBedtimeGoal(second as String, first as String)
        2 -> setBedtimeGoal(second as String, first as MutableState<String?>, arg as String)
        3 -> onMeChange(first as (String?) -> Unit, second as String?, arg as String)
        4 -> PlayerVolume(first as SoundPrefs, second as MutableFloatState).applyVolume(arg as Float)
        5 -> openInsight(first as HomeCallbacks, second as Insights, arg as String)
        6 -> stillTryingAction(first as SharedPreferences, second as MutableState<String?>, arg as String)
        7 -> alertsPatch(second as String, first as JsonElement, arg as JsonObjectBuilder)
        8 -> formatTopEntry(first as Map<String, String>, (second as Ref.IntRef).element, arg as Map.Entry<String, Int>)
        9 -> setTurnDown(first as Context, second as () -> Unit, arg as Boolean)
        else -> onAutoStartChanged(first as SoundPrefs, second as () -> Unit, arg as Boolean)
    }
}
