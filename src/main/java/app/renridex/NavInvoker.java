/*
 * Casts its argument to N0.l_2 and forwards it, with the stored F.b0_2, to one of two onDrag
 * handlers chosen by kind.
 */
package app.renridex;

import V2.c_2;

public final class NavInvoker implements c_2 {
    public final int kind;
    public final F.b0_2 state;

    public NavInvoker(F.b0_2 state, int i) {
        this.kind = i;
        this.state = state;
    }

    @Override
    public final Object invoke(Object obj) {
        // The cast happens before the switch, so a wrong argument type fails for every kind.
        N0.l_2 it = (N0.l_2) obj;
        switch (this.kind) {
            case 0:
                return PanelsKt$PatternsPanel$1$1$2.onDrag(this.state, it);
            default:
                return HomeKt.onDrag(this.state, it);
        }
    }
}
