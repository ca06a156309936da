/*
 * Packs two trim adjustments into one Function0 class: kind 0 calls SoundsMeterKt.decreaseTrim and
 * any other kind calls increaseTrim, both with the captured Integer value, the trim state and the
 * nudge counter in that order.
 */
package app.renridex;

import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;

/** Callback thunks adjusting the sound meter trim. */
public final class MeterThunk implements kotlin.jvm.functions.Function0 {
    public final int kind;
    public final Integer value;
    public final MutableState trim;
    public final MutableIntState nudges;

    public MeterThunk(Integer value, MutableState trim, MutableIntState nudges, int kind) {
        this.kind = kind;
        this.value = value;
        this.trim = trim;
        this.nudges = nudges;
    }

    @Override
    public Object invoke() {
        switch (kind) {
            case 0:
                SoundsMeterKt.decreaseTrim(
                        value,
                        trim, nudges);
                return kotlin.Unit.INSTANCE;
            default:
                SoundsMeterKt.increaseTrim(
                        value, trim, nudges);
                return kotlin.Unit.INSTANCE;
        }
    }
}
