/*
 * Puts eight screen content calls behind one class that implements V2.e_2. The constructor
 * captures two values plus a kind and a slot, and invoke casts the captures back to the types the
 * chosen target expects, then forwards them with its own two arguments. Each kind pairs one target
 * method with one capture shape, so the code that builds the object must pass values of matching
 * types, or the casts in invoke throw ClassCastException.
 */
package app.renridex;

import V2.c_2;

import app.renridex.core.Comfort;
import app.renridex.core.DropNapTrend;
import app.renridex.core.NapsData;
import app.renridex.home.PatternsView;

import java.util.List;

/** Composable content lambdas capturing two values; {@code kind} selects the body. */
public final class ScreenLambda implements V2.e_2 {
    /**
     * Selects the target in invoke; 0 to 6 each name one target, and every other value, including
     * negative ones, falls to the default branch.
     */
    public final int kind;
    public final Object first;
    public final Object second;
    /**
     * Passed unchanged as the int argument that follows the captures in every target call.
     */
    public final int slot;

    public ScreenLambda(int slot, int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.slot = slot;
    }

    @Override
    public Object invoke(Object p1, Object p2) {
        switch (kind) {
            case 0:
                return ReportsScreenKt.tileContent(
                        ((TileData) first),
                        ((R.r_2) second),
                        slot,
                        (F.l_2) p1, (Integer) p2);
            case 1:
                return HomeKt.dropNapTrendCard(
                        ((DropNapTrend) first),
                        ((V2.a_2) second),
                        slot,
                        (F.l_2) p1, (Integer) p2);
            case 2:
                return HomeKt.napsContent(
                        ((NapsData) first),
                        ((HomeCallbacks) second),
                        slot,
                        (F.l_2) p1, (Integer) p2);
            case 3:
                return HomeKt.comfortCard(
                        ((Comfort) first),
                        ((HomeCallbacks) second),
                        slot,
                        (F.l_2) p1, (Integer) p2);
            case 4:
                return HomeKt.toastBar(
                        ((Toast) first),
                        ((R.r_2) second),
                        slot,
                        (F.l_2) p1, (Integer) p2);
            case 5:
                return PanelsKt.patternsPanel(
                        ((PatternsView) first),
                        ((c_2) second),
                        slot,
                        (F.l_2) p1, (Integer) p2);
            case 6:
                return PanelsKt.listPanel((List) first,
                        ((String) second),
                        slot,
                        (F.l_2) p1, (Integer) p2);
            // Reached for kind 7 and for any unlisted kind; if the captures have another shape,
            // the casts below throw.
            default:
                return SoundsMeterKt.matchViewContent(
                        ((r.x_2) first),
                        ((V2.a_2) second),
                        slot,
                        (F.l_2) p1, (Integer) p2);
        }
    }
}
