/*
 * Captures an object and four MutableStates and, on a one-argument invoke, passes them with that
 * argument cast to String to one of two MainActivityKt save handlers.
 */
package app.renridex;

import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function1;

import android.content.SharedPreferences;

public final class PrefsLambda implements Function1 {
    public final int kind;
    /**
     * Holds a SharedPreferences for kind 0 and a SleepDraft for every other kind. The wrong type
     * for the kind fails the cast in invoke.
     */
    public final Object prefs;
    public final MutableState first;
    public final MutableState second;
    public final MutableState third;
    public final MutableState fourth;

    public PrefsLambda(Object prefs, MutableState first, MutableState second, MutableState third, MutableState fourth, int kind) {
        this.kind = kind;
        this.prefs = prefs;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    @Override
    public final Object invoke(Object value) {
        switch (this.kind) {
            case 0:
                // value must be a String or null; any other type throws ClassCastException.
                MainActivityKt.setKidAction((SharedPreferences) this.prefs, this.first, this.second, (String) value);
                return kotlin.Unit.INSTANCE;
            default:
                MainActivityKt.joinSleepAction((SleepDraft) this.prefs, this.first, this.second, this.third, (String) value);
                return kotlin.Unit.INSTANCE;
        }
    }
}
