/*
 * Routes a captured list and Function1 callback to ReportsScreenKt.BarChart for kind 0, or to
 * SettingsScreenKt.Parents for any other kind, adding the Composer argument and the slot's flags.
 */
package app.renridex;

import kotlin.jvm.functions.Function1;

import java.util.List;

/** Composable content lambdas capturing a list and a callback. */
public final class ListPanelLambda implements kotlin.jvm.functions.Function2 {
    public final int kind;
    public final List items;
    public final Function1 callback;
    public final int slot;

    /**
     * Arguments come as items, callback, slot, kind, which is not the field order; slot and kind
     * are both ints, so mixing them up still compiles.
     */
    public ListPanelLambda(List items, Function1 callback, int slot, int kind) {
        this.kind = kind;
        this.items = items;
        this.callback = callback;
        this.slot = slot;
    }

    @Override
    public Object invoke(Object composer, Object force) {
        switch (kind) {
            case 0:
                ReportsScreenKt.BarChart(
                        items,
                        callback,
                        (androidx.compose.runtime.Composer) composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(slot | 1));
                return kotlin.Unit.INSTANCE;
            default:
                SettingsScreenKt.Parents(
                        items,
                        callback,
                        (androidx.compose.runtime.Composer) composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(slot | 1));
                return kotlin.Unit.INSTANCE;
        }
    }
}
