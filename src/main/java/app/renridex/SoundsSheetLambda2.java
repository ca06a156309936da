/*
 * Wraps one b0_2 state so a no-argument invoke() can pass it to one of two tick-advancing
 * routines: kind 0 selects advanceTickFromPanel and every other value selects advanceTick.
 */
package app.renridex;

import F.b0_2;

public final class SoundsSheetLambda2 implements V2.a_2 {
    public final int kind;
    public final b0_2 state;

    public SoundsSheetLambda2(b0_2 state, int kind) {
        this.kind = kind;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return SoundsSheetKt$SoundsSheet$2.advanceTickFromPanel(this.state);
            default:
                return SoundsSheetKt$SoundsSheet$2.advanceTick(this.state);
        }
    }
}
