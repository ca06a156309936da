/*
 * Captures three d0_2 values and, on a no-argument invoke, passes them in the same order to
 * MainActivityKt.startNapAction for kind 0 or to deleteSleepAction for every other kind.
 */
package app.renridex;

import F.d0_2;

import V2.a_2;

public final class MainLambda implements a_2 {
    public final int kind;
    public final d0_2 first;
    public final d0_2 second;
    public final d0_2 third;

    public MainLambda(d0_2 first, d0_2 second, d0_2 third, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return MainActivityKt.startNapAction(this.first, this.second, this.third);
            default:
                return MainActivityKt.deleteSleepAction(this.first, this.second, this.third);
        }
    }
}
