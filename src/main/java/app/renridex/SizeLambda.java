/*
 * Casts its argument to IntSize and forwards it, with the stored MutableIntState, to one of two size
 * handlers chosen by kind.
 */
package app.renridex;

import androidx.compose.runtime.MutableIntState;
import androidx.compose.ui.unit.IntSize;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class SizeLambda implements Function1 {
    public final int kind;
    public final MutableIntState state;

    public SizeLambda(MutableIntState state, int i) {
        this.kind = i;
        this.state = state;
    }

    @Override
    public final Object invoke(Object obj) {
        // The cast happens before the switch, so a wrong argument type fails for every kind.
        IntSize size = (IntSize) obj;
        switch (this.kind) {
            case 0:
                PatternsTicksKt.onLabelSize(this.state, size);
                return Unit.INSTANCE;
            default:
                HomeKt.onDockSize(this.state, size);
                return Unit.INSTANCE;
        }
    }
}
