/*
 * Captures three d0_2 values and, on a no-argument invoke, passes them in the same order to
 * MainActivityKt.noNapAction for kind 0 or to deleteSleepAction for every other kind.
 */
package app.renridex;

import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function0;

public final class MainLambda implements Function0 {
    public final int kind;
    public final MutableState first;
    public final MutableState second;
    public final MutableState third;

    public MainLambda(MutableState first, MutableState second, MutableState third, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                MainActivityKt.noNapAction(this.first, this.second, this.third);
                return kotlin.Unit.INSTANCE;
            default:
                DeleteSleepKt.deleteSleep((app.renridex.core.Sleep) this.third.getValue(), this.first, this.second, this.third);
                return kotlin.Unit.INSTANCE;
        }
    }
}
