/*
 * Captures a Context and three d0_2 holders. On a one-argument invoke it passes them, together
 * with that argument, to an export action, a notification toggle or a loudness listener, chosen by
 * kind.
 */
package app.renridex;

import F.G_2;
import F.d0_2;

import V2.c_2;

import android.content.Context;

public final class MeterLambda implements c_2 {
    public final int kind;
    public final Context context;
    public final d0_2 first;
    public final d0_2 second;
    public final d0_2 third;

    public MeterLambda(Context context, d0_2 first, d0_2 second, d0_2 third, int kind) {
        this.kind = kind;
        this.context = context;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final Object invoke(Object p1) {
        // The argument's type follows kind: a String for 0, a Boolean for 1 and a G_2 otherwise. A
        // null Boolean throws NullPointerException on unboxing.
        switch (this.kind) {
            case 0:
                return MainActivityKt.exportDataAction(this.context, this.first, this.second, this.third, (String) p1);
            case 1:
                return SettingsScreenKt.onNotifyToggled(this.context, this.first, this.second, this.third, ((Boolean) p1).booleanValue());
            default:
                return SoundsMeterKt.startLoudnessListener(this.context, this.first, this.second, this.third, (G_2) p1);
        }
    }
}
