/*
 * Puts eight screen content calls behind one class that implements Function2. The constructor
 * captures two values plus a kind and a slot, and invoke casts the captures back to the types the
 * chosen target expects, then forwards them with its own two arguments. Each kind pairs one target
 * method with one capture shape, so the code that builds the object must pass values of matching
 * types, or the casts in invoke throw ClassCastException.
 */
package app.renridex;

import app.renridex.core.Comfort;
import app.renridex.core.DropNapTrend;
import app.renridex.core.NapsData;
import app.renridex.home.PatternsView;

import java.util.List;

/** Composable content lambdas capturing two values; {@code kind} selects the body. */
public final class ScreenLambda implements kotlin.jvm.functions.Function2 {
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
    public Object invoke(Object composer, Object force) {
        switch (kind) {
            case 0:
                ReportsScreenKt.Tile(
                        ((TileData) first),
                        ((androidx.compose.ui.Modifier) second),
                        (androidx.compose.runtime.Composer) composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(slot | 1));
                return kotlin.Unit.INSTANCE;
            case 1:
                HomeKt.DropHint(((DropNapTrend) first), (kotlin.jvm.functions.Function0) second, (androidx.compose.runtime.Composer) composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(slot | 1));
                return kotlin.Unit.INSTANCE;
            case 2:
                HomeKt.WhoCard(((NapsData) first), ((HomeCallbacks) second), (androidx.compose.runtime.Composer) composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(slot | 1));
                return kotlin.Unit.INSTANCE;
            case 3:
                HomeKt.KindNote(((Comfort) first), ((HomeCallbacks) second), (androidx.compose.runtime.Composer) composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(slot | 1));
                return kotlin.Unit.INSTANCE;
            case 4:
                HomeKt.ToastBar(((Toast) first), (androidx.compose.ui.Modifier) second, (androidx.compose.runtime.Composer) composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(slot | 1));
                return kotlin.Unit.INSTANCE;
            case 5:
                PanelsKt.PatternsPanel(((PatternsView) first), (kotlin.jvm.functions.Function1) second, (androidx.compose.runtime.Composer) composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(slot | 1));
                return kotlin.Unit.INSTANCE;
            case 6:
                PanelsKt.WeekPanel((List) first, (String) second, (androidx.compose.runtime.Composer) composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(slot | 1));
                return kotlin.Unit.INSTANCE;
            // Reached for kind 7 and for any unlisted kind; if the captures have another shape,
            // the casts below throw.
            default:
                SoundsMeterKt.MatchView(
                        ((androidx.compose.foundation.layout.ColumnScope) first),
                        ((kotlin.jvm.functions.Function0) second),
                        (androidx.compose.runtime.Composer) composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(slot | 1));
                return kotlin.Unit.INSTANCE;
        }
    }
}
