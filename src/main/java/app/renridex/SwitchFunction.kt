/*
 * Wraps a case number and two captured values as a one-argument c_2 callback. invoke picks a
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
    val arg0: Any?,
    val arg1: Any?,
) : (Any?) -> Any? {
    /**
     * Parameters arrive in reverse order (arg1, arg0, caseId) and are reordered for the primary
     * constructor, so positional calls to this form must list caseId last.
     */
    constructor(arg1: String, arg0: Any?, caseId: Int) : this(caseId, arg0, arg1)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p0: Any?): Any? = when (caseId) {
        0 -> (p0 as DrawScope).drawOrb(arg0 as SkyLook, arg1 as String)
        // Cases 1, 2 and 7 pass arg1 ahead of arg0 to their handlers, unlike the other cases.
        1 -> (p0 as JsonObjectBuilder).applyBedtimeGoal(arg1 as String, arg0 as String)
        2 -> setBedtimeGoal(arg1 as String, arg0 as MutableState<String?>, p0 as String)
        3 -> onMeChange(arg0 as (String?) -> Unit, arg1 as String?, p0 as String)
        4 -> PlayerVolumeLambda(arg0 as SoundPrefs, arg1 as MutableFloatState).applyVolume(p0 as Float)
        5 -> openInsight(arg0 as HomeCallbacks, arg1 as Insights, p0 as String)
        6 -> storePreferenceAction(arg0 as SharedPreferences, arg1 as MutableState<String?>, p0 as String)
        7 -> alertsPatch(arg1 as String, arg0 as JsonElement, p0 as JsonObjectBuilder)
        8 -> formatTopEntry(arg0 as Map<String, String>, (arg1 as Ref.IntRef).element, p0 as Map.Entry<String, Int>)
        9 -> setTurnDown(arg0 as Context, arg1 as () -> Unit, p0 as Boolean)
        else -> onAutoStartChanged(arg0 as SoundPrefs, arg1 as () -> Unit, p0 as Boolean)
    }
}
