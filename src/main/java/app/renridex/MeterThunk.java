/*
 * Packs two trim adjustments into one V2.a_2 class: kind 0 calls SoundsMeterKt.decreaseTrim and
 * any other kind calls increaseTrim, both with the captured Integer value, the d0_2 state and the
 * F.b0_2 holder in that order.
 */
package app.renridex;

import F.d0_2;

/** Callback thunks adjusting the sound meter trim. */
public final class MeterThunk implements V2.a_2 {
    public final int kind;
    public final Integer value;
    public final d0_2 state;
    public final F.b0_2 holder;

    public MeterThunk(Integer value, d0_2 state, F.b0_2 holder, int kind) {
        this.kind = kind;
        this.value = value;
        this.state = state;
        this.holder = holder;
    }

    @Override
    public Object invoke() {
        switch (kind) {
            case 0:
                return SoundsMeterKt.decreaseTrim(
                        value,
                        state, holder);
            default:
                return SoundsMeterKt.increaseTrim(
                        value, state, holder);
        }
    }
}
