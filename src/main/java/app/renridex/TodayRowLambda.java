/*
 * A two-argument composable callback that captures what a today row needs and, when called with a
 * composer and change flags, passes them to one of three HomeKt functions chosen by variant.
 */
package app.renridex;

import app.renridex.home.TodayRow;

import callbacks.Callback0;
import callbacks.Callback2;

import runtime.ComposeScope;

public final class TodayRowLambda implements Callback2 {
    public final TodayRow row;
    public final HomeCallbacks callbacks;
    public final boolean flag1;
    public final Callback0 action;
    public final int bits;
    public final int resId;
    public final int variant;

    public TodayRowLambda(TodayRow row, HomeCallbacks callbacks, boolean flag, Callback0 action, int bits, int resId, int variant) {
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
                // changed must be a boxed Integer; it is unboxed with intValue, so null fails with
                // a NullPointerException.
                return HomeKt.todayRowContent(row, callbacks, flag1, action, bits, resId, (ComposeScope) composer, ((Integer) changed).intValue());
            case 1:
                return HomeKt.todayLine(row, callbacks, flag1, action, bits, resId, (ComposeScope) composer, ((Integer) changed).intValue());
            // Variant 2 and any other value above 1 go to todayRowActions with the same arguments.
            default:
                return HomeKt.todayRowActions(row, callbacks, flag1, action, bits, resId, (ComposeScope) composer, ((Integer) changed).intValue());
        }
    }
}
