/*
 * Bundles a sound label, a muted flag, a context, preferences and a follow-up action, so that a
 * later no-argument invoke() can forward all five to one of two SoundsSheetKt routines chosen by
 * kind.
 */
package app.renridex;

import V2.a_2;

import android.content.Context;

public final class SoundsSheetCall implements a_2 {
    public final int kind;
    public final String label;
    public final boolean muted;
    public final Context context;
    public final SoundPrefs prefs;
    public final a_2 action;

    public SoundsSheetCall(String label, boolean muted, Context context, SoundPrefs prefs, a_2 action, int kind) {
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
                return SoundsSheetKt.pickSound(this.label, this.muted, this.context, this.prefs, this.action);
            // Every kind other than 0, not just 1, falls through to pickSoundFromList.
            default:
                return SoundsSheetKt.pickSoundFromList(this.label, this.muted, this.context, this.prefs, this.action);
        }
    }
}
