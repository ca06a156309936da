/*
 * A two-argument composable callback that captures what a today row needs and, when called with a
 * composer, restarts TodayLine with them; the three variants are its three restart points.
 */
package app.renridex;

import app.renridex.home.TodayRow;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class TodayRowLambda implements Function2 {
    public final TodayRow row;
    public final HomeCallbacks callbacks;
    public final boolean expanded;
    public final Function0 onToggle;
    public final int changed;
    public final int defaults;
    public final int variant;

    public TodayRowLambda(TodayRow row, HomeCallbacks callbacks, boolean expanded, Function0 onToggle, int changed, int defaults, int variant) {
        this.variant = variant;
        this.row = row;
        this.callbacks = callbacks;
        this.expanded = expanded;
        this.onToggle = onToggle;
        this.changed = changed;
        this.defaults = defaults;
    }

    @Override
    public final Object invoke(Object composer, Object force) {
        switch (variant) {
            case 0:
                HomeKt.TodayLine(row, callbacks, expanded, onToggle, (Composer) composer, RecomposeScopeImplKt.updateChangedFlags(changed | 1), defaults);
                return Unit.INSTANCE;
            case 1:
                HomeKt.TodayLine(row, callbacks, expanded, onToggle, (Composer) composer, RecomposeScopeImplKt.updateChangedFlags(changed | 1), defaults);
                return Unit.INSTANCE;
            // Variant 2 and any other value above 1 go to TodayLine with the same arguments.
            default:
                HomeKt.TodayLine(row, callbacks, expanded, onToggle, (Composer) composer, RecomposeScopeImplKt.updateChangedFlags(changed | 1), defaults);
                return Unit.INSTANCE;
        }
    }
}
