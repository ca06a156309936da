/*
 * Reads a long from a shared c0_2 state on each no-argument invoke and boxes it as Long: kind 0
 * uses getLongValue and any other kind uses sleepDurationOf.
 */
package app.renridex;

import F.c0_2;

import V2.a_2;

public final class LongLambda implements a_2 {
    public final int kind;
    public final c0_2 state;

    public LongLambda(c0_2 state, int kind) {
        this.kind = kind;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return Long.valueOf(MainActivityKt.getLongValue(this.state));
            default:
                return Long.valueOf(MainActivityKt.sleepDurationOf(this.state));
        }
    }
}
