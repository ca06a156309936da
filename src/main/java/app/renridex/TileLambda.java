/*
 * Gathers six single-capture content calls behind one Function2 implementation. The constructor
 * stores a kind, a value and a slot. invoke casts the value to the type the target for that kind
 * needs and forwards it with the slot and both invoke arguments. The value must match the kind,
 * because a mismatched capture makes the cast throw ClassCastException.
 */
package app.renridex;

import kotlin.jvm.functions.Function1;

import app.renridex.home.StageView;
import app.renridex.home.Strip;

import java.util.List;

/** Composable content lambdas capturing a single value; {@code kind} selects the body. */
public final class TileLambda implements kotlin.jvm.functions.Function2 {
    public final int kind;
    public final Object value;
    public final int slot;

    /**
     * The constructor takes slot before kind, which is not the field order; swapping the two ints
     * still compiles but selects the wrong body.
     */
    public TileLambda(int slot, int kind, Object value) {
        this.kind = kind;
        this.value = value;
        this.slot = slot;
    }

    @Override
    public Object invoke(Object composer, Object force) {
        switch (kind) {
            case 0:
                ReportsScreenKt.Tiles((TileData[]) value, (androidx.compose.runtime.Composer) composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(slot | 1));
                return kotlin.Unit.INSTANCE;
            case 1:
                HomeKt.Facts((List) value, (androidx.compose.runtime.Composer) composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(slot | 1));
                return kotlin.Unit.INSTANCE;
            case 2:
                HomeKt.AskRow(((HomeCallbacks) value), (androidx.compose.runtime.Composer) composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(slot | 1));
                return kotlin.Unit.INSTANCE;
            case 3:
                HomeKt.DayStrip(((Strip) value), (androidx.compose.runtime.Composer) composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(slot | 1));
                return kotlin.Unit.INSTANCE;
            case 4:
                MainActivityKt.ImportDialog(
                        ((Function1) value),
                        (androidx.compose.runtime.Composer) composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(slot | 1));
                return kotlin.Unit.INSTANCE;
            default:
                PanelsKt.StagePanel(((StageView) value), (androidx.compose.runtime.Composer) composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(slot | 1));
                return kotlin.Unit.INSTANCE;
        }
    }
}
