/*
 * Wraps one FBlock and a changed value in a two-argument invoke that calls one of five
 * FindingSheetKt functions, each given the block, changed and both call-time arguments.
 */
package app.renridex;

import app.renridex.home.FBlock;

public final class FindingSheetLambda implements V2.e_2 {
    // selects which lambda body invoke runs
    public final int classId;
    public final FBlock block;
    public final int changed;

    public FindingSheetLambda(FBlock block, int i, int i2) {
        this.classId = i2;
        this.block = block;
        this.changed = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int i = this.classId;
        // The casts happen before the switch, so bad arguments fail the same way whichever classId
        // is set.
        F.l_2 composer = (F.l_2) obj;
        int intValue = ((Integer) obj2).intValue();
        switch (i) {
            case 0:
                return FindingSheetKt.tableUpdate(this.block, this.changed, composer, intValue);
            case 1:
                return FindingSheetKt.tableUpdateCopy(this.block, this.changed, composer, intValue);
            case 2:
                return FindingSheetKt.factsUpdate(this.block, this.changed, composer, intValue);
            case 3:
                return FindingSheetKt.factsUpdateCopy(this.block, this.changed, composer, intValue);
            // classId 4 and any unmatched value call wordsUpdate.
            default:
                return FindingSheetKt.wordsUpdate(this.block, this.changed, composer, intValue);
        }
    }
}
