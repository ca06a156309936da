/*
 * Bundles a sound label, a muted flag, a context, preferences and a follow-up action, so that a
 * later no-argument invoke() can forward all five to one of two SoundsSheetKt routines chosen by
 * kind.
 */
package app.renridex;

import android.content.Context;

import kotlin.jvm.functions.Function0;

public final class SoundsSheetCall implements Function0 {
    public final int kind;
    public final String label;
    public final boolean muted;
    public final Context context;
    public final SoundPrefs prefs;
    public final Function0 action;

    public SoundsSheetCall(String label, boolean muted, Context context, SoundPrefs prefs, Function0 action, int kind) {
        this.kind = kind;
        this.label = label;
        this.muted = muted;
        this.context = context;
        this.prefs = prefs;
        this.action = action;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                SoundsSheetKt.pickSound(this.label, this.muted, this.context, this.prefs, this.action);
                return kotlin.Unit.INSTANCE;
            // Every kind other than 0, not just 1, falls through to pickTimer.
            default:
                SoundsSheetKt.pickTimer(this.label, this.muted, this.context, this.prefs, this.action);
                return kotlin.Unit.INSTANCE;
        }
    }
}
