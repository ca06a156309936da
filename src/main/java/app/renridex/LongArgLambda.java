/*
 * Pairs a long with one other object and forwards both, plus the invoke argument, either to a
 * value setter or to one of three draw routines taking a0.d_2.
 */
package app.renridex;

import V2.c_2;

public final class LongArgLambda implements c_2 {
    // selects which lambda body invoke runs
    public final int classId;
    public final long longArg;
    public final Object target;

    public LongArgLambda(long j, Object obj, int i) {
        this.classId = i;
        this.longArg = j;
        this.target = obj;
    }

    /**
     * Stores the same two values as the constructor above; only the parameter order differs, so
     * both build identical instances for a given classId.
     */
    public LongArgLambda(Object obj, long j, int i) {
        this.classId = i;
        this.target = obj;
        this.longArg = j;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.classId) {
            case 0:
                // Only case 0 unboxes the argument as a Long, so a null here throws
                // NullPointerException.
                F.c0_2 valueSource = (F.c0_2) this.target;
                long longValue = ((Long) obj).longValue();
                return FeedSheetKt$FeedSheet$1.setAt(this.longArg, valueSource, longValue);
            case 1:
                Blk sleepBlock = (Blk) this.target;
                a0.d_2 dScope = (a0.d_2) obj;
                return ReportsScreenKt$DayView$5.drawBlockBackground(this.longArg, sleepBlock, dScope);
            case 2:
                HomeKt.drawDockChip((androidx.compose.ui.graphics.drawscope.DrawScope) obj, (SoundChip) this.target, this.longArg);
                return kotlin.Unit.INSTANCE;
            default:
                PanelsKt.drawIcon((androidx.compose.ui.graphics.drawscope.DrawScope) obj, this.longArg, (kotlin.jvm.functions.Function2) this.target);
                return kotlin.Unit.INSTANCE;
        }
    }
}
