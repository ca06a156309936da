/*
 * Captures an object and four d0_2 holders and, on a one-argument invoke, passes them with that
 * argument cast to String to one of two MainActivityKt save handlers.
 */
package app.renridex;

import F.d0_2;

import V2.c_2;

import android.content.SharedPreferences;

public final class PrefsLambda implements c_2 {
    public final int kind;
    /**
     * Holds a SharedPreferences for kind 0 and a SleepDraft for every other kind. The wrong type
     * for the kind fails the cast in invoke.
     */
    public final Object prefs;
    public final d0_2 first;
    public final d0_2 second;
    public final d0_2 third;
    public final d0_2 fourth;

    public PrefsLambda(Object prefs, d0_2 first, d0_2 second, d0_2 third, d0_2 fourth, int kind) {
        this.kind = kind;
        this.prefs = prefs;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    @Override
    public final Object invoke(Object p1) {
        switch (this.kind) {
            case 0:
                // p1 must be a String or null; any other type throws ClassCastException.
                return MainActivityKt.onSavePreferences((SharedPreferences) this.prefs, this.first, this.second, this.third, this.fourth, (String) p1);
            default:
                return MainActivityKt.onSaveSleepDraft((SleepDraft) this.prefs, this.first, this.second, this.third, this.fourth, (String) p1);
        }
    }
}
