/*
 * Wraps one FBlock and a changed value in a two-argument invoke that calls one of five
 * FindingSheetKt functions, each given the block, changed and both call-time arguments.
 */
package app.renridex;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import app.renridex.home.FBlock;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class FindingSheetLambda implements Function2 {
    // selects which lambda body invoke runs
    public final int classId;
    public final FBlock block;
    public final int changed;

    public FindingSheetLambda(FBlock block, int changed, int classId) {
        this.classId = classId;
        this.block = block;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int i = this.classId;
        // The casts happen before the switch, so bad arguments fail the same way whichever classId
        // is set.
        Composer composer = (Composer) obj;
        int intValue = ((Integer) obj2).intValue();
        switch (i) {
            case 0:
                FindingSheetKt.Table(this.block, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return Unit.INSTANCE;
            case 1:
                FindingSheetKt.Table(this.block, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return Unit.INSTANCE;
            case 2:
                FindingSheetKt.Facts(this.block, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return Unit.INSTANCE;
            case 3:
                FindingSheetKt.Facts(this.block, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return Unit.INSTANCE;
            // classId 4 and any unmatched value restart Words.
            default:
                FindingSheetKt.Words(this.block, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return Unit.INSTANCE;
        }
    }
}
