/*
 * Pairs a long with one other object and forwards both, plus the invoke argument, either to a
 * value setter or to one of three draw routines taking DrawScope.
 */
package app.renridex;

import kotlin.jvm.functions.Function1;

public final class LongArgLambda implements Function1 {
    // selects which lambda body invoke runs
    public final int classId;
    public final long longArg;
    public final Object target;

    public LongArgLambda(long longArg, Object target, int classId) {
        this.classId = classId;
        this.longArg = longArg;
        this.target = target;
    }

    /**
     * Stores the same two values as the constructor above; only the parameter order differs, so
     * both build identical instances for a given classId.
     */
    public LongArgLambda(Object target, long longArg, int classId) {
        this.classId = classId;
        this.target = target;
        this.longArg = longArg;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.classId) {
            case 0:
                // Only case 0 unboxes the argument as a Long, so a null here throws
                // NullPointerException.
                // The picked time, capped at now (longArg).
                long longValue = ((Long) obj).longValue();
                ((androidx.compose.runtime.MutableLongState) this.target).setLongValue(Math.min(longValue, this.longArg));
                return kotlin.Unit.INSTANCE;
            case 1:
                SleepBlock sleepBlock = (SleepBlock) this.target;
                DayViewKt.drawBlockBackground((androidx.compose.ui.graphics.drawscope.DrawScope) obj, this.longArg, sleepBlock);
                return kotlin.Unit.INSTANCE;
            case 2:
                HomeKt.drawDockChip((androidx.compose.ui.graphics.drawscope.DrawScope) obj, (SoundChip) this.target, this.longArg);
                return kotlin.Unit.INSTANCE;
            default:
                PanelsKt.drawIcon((androidx.compose.ui.graphics.drawscope.DrawScope) obj, this.longArg, (kotlin.jvm.functions.Function2) this.target);
                return kotlin.Unit.INSTANCE;
        }
    }
}
