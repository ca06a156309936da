/*
 * Captures three MutableState values and, on a no-argument invoke, passes them in the same order to
 * MainActivityKt.noNapAction for kind 0 or to deleteSleep for every other kind.
 */
package app.renridex;

import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function0;

public final class MainLambda implements Function0 {
    public final int kind;
    public final MutableState note;
    public final MutableState toast;
    public final MutableState third;

    public MainLambda(MutableState note, MutableState toast, MutableState third, int kind) {
        this.kind = kind;
        this.note = note;
        this.toast = toast;
        this.third = third;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                MainActivityKt.noNapAction(this.note, this.toast, this.third);
                return kotlin.Unit.INSTANCE;
            default:
                DeleteSleepKt.deleteSleep((app.renridex.core.Sleep) this.third.getValue(), this.note, this.toast, this.third);
                return kotlin.Unit.INSTANCE;
        }
    }
}
