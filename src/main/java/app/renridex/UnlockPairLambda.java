/*
 * Captures a state object, a string, up to four function-like values and an int. On a two-argument
 * invoke it calls either a drop-nap sheet function or an unlock sheet function. Each constructor
 * sets its own kind, and its parameter order equals the argument order of its call.
 */
package app.renridex;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import app.renridex.core.DropNapTrend;

import kotlin.Function;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class UnlockPairLambda implements Function2 {
    public final int kind;
    public final Object state;
    public final String second;
    /**
     * Holds a Function0 for kind 0 but a String for kind 1.
     */
    public final Object third;
    public final Function0 fourth;
    /**
     * Holds a Function0 for kind 0 and a Function2 for kind 1; invoke casts accordingly.
     */
    public final Function fifth;
    public final Function0 sixth;
    public final int index;

    public UnlockPairLambda(DropNapTrend state, String second, Function0 fourth, Function0 sixth, Function0 third, Function0 fifth, int index) {
        this.kind = 0;
        this.state = state;
        this.second = second;
        this.fourth = fourth;
        this.sixth = sixth;
        this.third = third;
        this.fifth = fifth;
        this.index = index;
    }

    public UnlockPairLambda(Unlock.State state, String second, String third, Function0 fourth, Function2 fifth, Function0 sixth, int index) {
        this.kind = 1;
        this.state = state;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
        this.sixth = sixth;
        this.index = index;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        // Any kind but 0 takes the unlock path, which casts state to Unlock.State.
        switch (this.kind) {
            case 0:
                DropNapSheetKt.DropNapSheet((DropNapTrend) this.state, this.second, this.fourth, this.sixth, (Function0) this.third, (Function0) this.fifth, (Composer) p1, RecomposeScopeImplKt.updateChangedFlags(this.index | 1));
                return Unit.INSTANCE;
            default:
                UnlockSheetKt.UnlockSheet((Unlock.State) this.state, this.second, (String) this.third, this.fourth, (Function2) this.fifth, this.sixth, (Composer) p1, RecomposeScopeImplKt.updateChangedFlags(this.index | 1));
                return Unit.INSTANCE;
        }
    }
}
