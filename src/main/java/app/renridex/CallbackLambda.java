/*
 * Keeps one i_2 holder and, on a no-argument invoke, hands it to a file-picking routine: kind 0
 * picks backup file types, kind 1 a JSON backup, and any other kind a CSV file.
 */
package app.renridex;

import c.i_2;

import V2.a_2;

public final class CallbackLambda implements a_2 {
    public final int kind;
    public final i_2 holder;

    public CallbackLambda(i_2 holder, int kind) {
        this.kind = kind;
        this.holder = holder;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return BackupKt.pickBackupFileTypes(this.holder);
            case 1:
                WelcomeKt.pickJsonBackup(this.holder);
                return kotlin.Unit.INSTANCE;
            default:
                WelcomeKt.pickCsvFile(this.holder);
                return kotlin.Unit.INSTANCE;
        }
    }
}
