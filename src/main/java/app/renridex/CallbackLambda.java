/*
 * Keeps one ActivityResultLauncher and, on a no-argument invoke, hands it to a file-picking routine:
 * kinds 0 and 1 pick a JSON backup, and any other kind a CSV file.
 */
package app.renridex;

import androidx.activity.result.ActivityResultLauncher;

import kotlin.jvm.functions.Function0;

public final class CallbackLambda implements Function0 {
    public final int kind;
    public final ActivityResultLauncher launcher;

    public CallbackLambda(ActivityResultLauncher launcher, int kind) {
        this.kind = kind;
        this.launcher = launcher;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
            case 1:
                WelcomeKt.pickJsonBackup(this.launcher);
                return kotlin.Unit.INSTANCE;
            default:
                WelcomeKt.pickCsvFile(this.launcher);
                return kotlin.Unit.INSTANCE;
        }
    }
}
