/*
 * Holds a SoundsState and a Context. When invoked with no arguments, it passes both to one of two
 * settings actions chosen by kind.
 */
package app.renridex;

import functions.SpeechCallback;

import sounds.SoundsState;

import android.content.Context;

public final class ContextPairCallable implements SpeechCallback {
    public final int kind;
    public final SoundsState first;
    public final Context context;

    public ContextPairCallable(SoundsState settings, Context context, int kind) {
        this.kind = kind;
        this.first = settings;
        this.context = context;
    }

    @Override
    public final Object invoke() {
        // Only kind 0 opens exact-alarm settings; every other kind, not just 1, sends the support
        // email.
        switch (this.kind) {
            case 0:
                return SettingsScreenKt$SettingsScreen$5$13.openExactAlarmSettings(this.first, this.context);
            default:
                return SettingsScreenKt$SettingsScreen$5$22.emailSupport(this.first, this.context);
        }
    }
}
