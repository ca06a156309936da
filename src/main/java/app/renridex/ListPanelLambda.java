/*
 * Routes a captured list and c_2 callback to ReportsScreenKt.barChart for kind 0, or to
 * SettingsScreenKt.parents for any other kind, adding the slot and both invoke arguments.
 */
package app.renridex;

import V2.c_2;

import java.util.List;

/** Composable content lambdas capturing a list and a callback. */
public final class ListPanelLambda implements V2.e_2 {
    public final int kind;
    public final List items;
    public final c_2 callback;
    public final int slot;

    /**
     * Arguments come as items, callback, slot, kind, which is not the field order; slot and kind
     * are both ints, so mixing them up still compiles.
     */
    public ListPanelLambda(List items, c_2 callback, int slot, int kind) {
        this.kind = kind;
        this.items = items;
        this.callback = callback;
        this.slot = slot;
    }

    @Override
    public Object invoke(Object p1, Object p2) {
        switch (kind) {
            case 0:
                return ReportsScreenKt.barChart(
                        items,
                        callback,
                        slot,
                        (F.l_2) p1, (Integer) p2);
            default:
                return SettingsScreenKt.parents(
                        items,
                        callback,
                        slot,
                        (F.l_2) p1, (Integer) p2);
        }
    }
}
