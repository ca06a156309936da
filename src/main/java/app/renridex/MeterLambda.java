/*
 * Captures a Context and three MutableState holders. On a one-argument invoke it passes them, together
 * with that argument, to the import dialog's close, a notification toggle or a loudness listener, chosen by
 * kind.
 */
package app.renridex;

import android.content.Context;

import androidx.compose.runtime.DisposableEffectScope;
import androidx.compose.runtime.MutableState;

public final class MeterLambda implements kotlin.jvm.functions.Function1 {
    public final int kind;
    public final Context context;
    public final MutableState first;
    public final MutableState second;
    public final MutableState third;

    public MeterLambda(Context context, MutableState first, MutableState second, MutableState third, int kind) {
        this.kind = kind;
        this.context = context;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final Object invoke(Object p1) {
        // The argument's type follows kind: a String for 0, a Boolean for 1 and a DisposableEffectScope otherwise. A
        // null Boolean throws NullPointerException on unboxing.
        switch (this.kind) {
            case 0:
                MainActivityKt.importDialogDone(this.context, this.first, this.second);
                return kotlin.Unit.INSTANCE;
            case 1:
                SettingsScreenKt.onNotifyToggled(this.context, this.first, this.second, this.third, ((Boolean) p1).booleanValue());
                return kotlin.Unit.INSTANCE;
            default:
                return SoundsMeterKt.startLoudnessListener(this.context, this.first, this.second, this.third, (DisposableEffectScope) p1);
        }
    }
}
