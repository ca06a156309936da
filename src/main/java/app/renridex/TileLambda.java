/*
 * Gathers six single-capture content calls behind one V2.e_2 implementation. The constructor
 * stores a kind, a value and a slot. invoke casts the value to the type the target for that kind
 * needs and forwards it with the slot and both invoke arguments. The value must match the kind,
 * because a mismatched capture makes the cast throw ClassCastException.
 */
package app.renridex;

import V2.c_2;

import app.renridex.home.StageView;
import app.renridex.home.Strip;

import java.util.List;

/** Composable content lambdas capturing a single value; {@code kind} selects the body. */
public final class TileLambda implements V2.e_2 {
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
    public Object invoke(Object p1, Object p2) {
        switch (kind) {
            case 0:
                return ReportsScreenKt.tileGrid(
                        ((TileData[]) value),
                        slot,
                        (F.l_2) p1, (Integer) p2);
            case 1:
                return HomeKt.stripList(
                        (List) value,
                        slot,
                        (F.l_2) p1, (Integer) p2);
            case 2:
                return HomeKt.askRow(
                        ((HomeCallbacks) value),
                        slot,
                        (F.l_2) p1, (Integer) p2);
            case 3:
                return HomeKt.dayStrip(
                        ((Strip) value),
                        slot,
                        (F.l_2) p1, (Integer) p2);
            case 4:
                return MainActivityKt.showImportDialog(
                        ((c_2) value),
                        slot,
                        (F.l_2) p1, (Integer) p2);
            default:
                return PanelsKt.stagePanel(
                        ((StageView) value),
                        slot,
                        (F.l_2) p1, (Integer) p2);
        }
    }
}
