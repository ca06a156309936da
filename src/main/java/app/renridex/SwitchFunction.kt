/*
 * Wraps a case number and two captured values as a one-argument c_2 callback. invoke picks a
 * handler by caseId, casts the captured values and its own argument to the types that handler
 * takes, and returns the handler's result.
 */
package app.renridex

import B3.B_2
import B3.m_2
import F.a0_2
import F.d0_2
import V2.a_2
import V2.c_2
import a0.d_2
import android.content.Context
import android.content.SharedPreferences
import app.renridex.core.Insights

/**
 * One-argument callback that picks its handler by [caseId] and passes the
 * two captured values through to it.
 */
class SwitchFunction(
    val caseId: Int,
    val arg0: Any?,
    val arg1: Any?,
) : c_2 {
    /**
     * Parameters arrive in reverse order (arg1, arg0, caseId) and are reordered for the primary
     * constructor, so positional calls to this form must list caseId last.
     */
    constructor(arg1: String, arg0: Any?, caseId: Int) : this(caseId, arg0, arg1)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p0: Any?): Any? = when (caseId) {
        0 -> (p0 as d_2).drawOrb(arg0 as SkyLook, arg1 as String)
        // Cases 1, 2 and 7 pass arg1 ahead of arg0 to their handlers, unlike the other cases.
        1 -> applyBedtimeGoal(arg1 as String, arg0 as String, p0 as B_2)
        2 -> setBedtimeGoal(arg1 as String, arg0 as d0_2<String?>, p0 as String)
        3 -> SettingsMe.onMeChange(arg0 as c_2, arg1 as String, p0 as String)
        4 -> PlayerVolume.applyVolume(arg0 as SoundPrefs, arg1 as a0_2, p0 as Float)
        5 -> openInsight(arg0 as HomeCallbacks, arg1 as Insights, p0 as String)
        6 -> applyTogetherAction(arg0 as SharedPreferences, arg1 as d0_2<String>, p0 as String)
        7 -> alertsPatch(arg1 as String, arg0 as m_2, p0 as B_2)
        8 -> formatTopEntry(arg0 as Map<String, Int>, arg1 as kotlin.jvm.internal.v_2, p0 as Map.Entry<String, Int>)
        9 -> setTurnDown(arg0 as Context, arg1 as a_2, p0 as Boolean)
        else -> onAutoStartChanged(arg0 as SoundPrefs, arg1 as a_2, p0 as Boolean)
    }
}
