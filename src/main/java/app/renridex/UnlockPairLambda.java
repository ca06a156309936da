/*
 * Captures a state object, a string, up to four function-like values and an int. On a two-argument
 * invoke it calls either a drop-nap sheet function or an unlock sheet function. Each constructor
 * sets its own kind, and its parameter order equals the argument order of its call.
 */
package app.renridex;

import app.renridex.core.DropNapTrend;

public final class UnlockPairLambda implements V2.e_2 {
    public final int kind;
    public final Object state;
    public final String second;
    /**
     * Holds a V2.a_2 for kind 0 but a String for kind 1.
     */
    public final Object third;
    public final V2.a_2 fourth;
    /**
     * Holds a V2.a_2 for kind 0 and a V2.e_2 for kind 1; invoke casts accordingly.
     */
    public final H2.e_2 fifth;
    public final V2.a_2 sixth;
    public final int index;

    public UnlockPairLambda(DropNapTrend state, String second, V2.a_2 fourth, V2.a_2 sixth, V2.a_2 third, V2.a_2 fifth, int index) {
        this.kind = 0;
        this.state = state;
        this.second = second;
        this.fourth = fourth;
        this.sixth = sixth;
        this.third = third;
        this.fifth = fifth;
        this.index = index;
    }

    public UnlockPairLambda(Unlock.State state, String second, String third, V2.a_2 fourth, V2.e_2 fifth, V2.a_2 sixth, int index) {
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
                return DropNapSheetKt.recomposeDropNapSheet((DropNapTrend) this.state, this.second, this.fourth, this.sixth, (V2.a_2) this.third, (V2.a_2) this.fifth, this.index, (F.l_2) p1, ((Integer) p2).intValue());
            default:
                return UnlockSheetKt.rebuildUnlockSheet((Unlock.State) this.state, this.second, (String) this.third, this.fourth, (V2.e_2) this.fifth, this.sixth, this.index, (F.l_2) p1, ((Integer) p2).intValue());
        }
    }
}
