/*
 * Captures a start time and an index. On a two-argument invoke it forwards them, with the caller's
 * l_2 scope and unboxed Integer flags, to a backup or drive-sync row routine chosen by kind.
 */
package app.renridex;

import F.l_2;

import V2.e_2;

public final class PairLambda implements e_2 {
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
    public final Object invoke(Object scope, Object flags) {
        switch (this.kind) {
            case 0:
                return BackupKt.relayBackupRows(this.start, this.index, (l_2) scope, ((Integer) flags).intValue());
            default:
                return DriveSyncUiKt.redrawDriveRows(this.start, this.index, (l_2) scope, ((Integer) flags).intValue());
        }
    }
}
