/*
 * Shares one Function2 class between two content calls that each take two strings. Kind 0 goes to
 * KidsKt.SheetHead and any other kind to WelcomeKt.WelcomeCard. Both receive the strings in
 * captured order, then the Composer argument and the updated changed flags.
 */
package app.renridex;

/** Composable content lambdas capturing two strings. */
public final class KidsLambda implements kotlin.jvm.functions.Function2 {
    public final int kind;
    public final String first;
    public final String second;
    public final int changed;

    public KidsLambda(int changed, int kind, String first, String second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.changed = changed;
    }

    @Override
    public Object invoke(Object composer, Object force) {
        switch (kind) {
            case 0:
                KidsKt.SheetHead(
                        first,
                        second,
                        (androidx.compose.runtime.Composer) composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(changed | 1));
                return kotlin.Unit.INSTANCE;
            default:
                WelcomeKt.WelcomeCard(
                        first,
                        second,
                        (androidx.compose.runtime.Composer) composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(changed | 1));
                return kotlin.Unit.INSTANCE;
        }
    }
}
