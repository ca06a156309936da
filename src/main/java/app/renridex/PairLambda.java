/*
 * Captures a start time and an index. On a two-argument invoke it forwards them, with the caller's
 * Composer, to a backup or drive-sync row routine chosen by kind; the Integer flags go unused.
 */
package app.renridex;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.jvm.functions.Function2;

public final class PairLambda implements Function2 {
    public final int kind;
    public final long start;
    public final int index;

    /**
     * The parameter order is index, kind, start, which differs from the field order, so callers
     * must pass the long last.
     */
    public PairLambda(int index, int kind, long start) {
        this.kind = kind;
        this.start = start;
        this.index = index;
    }

    @Override
    public final Object invoke(Object composer, Object force) {
        switch (this.kind) {
            case 0:
                BackupRowsKt.BackupRows(this.start, (Composer) composer, RecomposeScopeImplKt.updateChangedFlags(this.index | 1));
                return kotlin.Unit.INSTANCE;
            default:
                DriveSyncUiKt.DriveRows(this.start, (Composer) composer, RecomposeScopeImplKt.updateChangedFlags(this.index | 1));
                return kotlin.Unit.INSTANCE;
        }
    }
}
