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
    public final boolean flag1;
    public final Function0 action;
    public final int bits;
    public final int resId;
    public final int variant;

    public TodayRowLambda(TodayRow row, HomeCallbacks callbacks, boolean flag, Function0 action, int bits, int resId, int variant) {
        this.variant = variant;
        this.row = row;
        this.callbacks = callbacks;
        this.flag1 = flag;
        this.action = action;
        this.bits = bits;
        this.resId = resId;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        switch (variant) {
            case 0:
                HomeKt.TodayLine(row, callbacks, flag1, action, (Composer) composer, RecomposeScopeImplKt.updateChangedFlags(bits | 1), resId);
                return Unit.INSTANCE;
            case 1:
                HomeKt.TodayLine(row, callbacks, flag1, action, (Composer) composer, RecomposeScopeImplKt.updateChangedFlags(bits | 1), resId);
                return Unit.INSTANCE;
            // Variant 2 and any other value above 1 go to todayRowActions with the same arguments.
            default:
                HomeKt.TodayLine(row, callbacks, flag1, action, (Composer) composer, RecomposeScopeImplKt.updateChangedFlags(bits | 1), resId);
                return Unit.INSTANCE;
        }
    }
}
