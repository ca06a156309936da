/*
 * Routes two captured strings and a Function0 action to BackupRowsKt.BackupLink for kind 0, or to
 * WelcomeKt.WelcomeOption for any other kind, always in the order first, second, action, then the
 * Composer argument and the slot's flags.
 */
package app.renridex;

/** Composable content lambdas capturing two strings and an action. */
public final class BackupLambda implements kotlin.jvm.functions.Function2 {
    public final int kind;
    public final String first;
    public final String second;
    public final kotlin.jvm.functions.Function0 action;
    public final int slot;

    /**
     * The constructor order is slot, kind, action, first, second, which differs from both the
     * field order and the call order; slot and kind are both ints, so swapping them still
     * compiles.
     */
    public BackupLambda(int slot, int kind, kotlin.jvm.functions.Function0 action, String first, String second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.action = action;
        this.slot = slot;
    }

    @Override
    public Object invoke(Object composer, Object force) {
        switch (kind) {
            case 0:
                BackupRowsKt.BackupLink(
                        first,
                        second,
                        action,
                        (androidx.compose.runtime.Composer) composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(slot | 1));
                return kotlin.Unit.INSTANCE;
            default:
                WelcomeKt.WelcomeOption(
                        first,
                        second,
                        action,
                        (androidx.compose.runtime.Composer) composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(slot | 1));
                return kotlin.Unit.INSTANCE;
        }
    }
}
