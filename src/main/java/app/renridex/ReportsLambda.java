/*
 * Routes one captured string to one of six text content calls by kind: 0 Sec, 1
 * Sec and 2 Empty on ReportsScreenKt, 3 Heading and 4 SettingsNote on
 * SettingsScreenKt, and any other value WelcomeKt.WelcomeText. Each target takes the text, the
 * slot and both invoke arguments, so only the invoke arguments are cast.
 */
package app.renridex;

/** Composable content lambdas capturing a single string. */
public final class ReportsLambda implements kotlin.jvm.functions.Function2 {
    public final int kind;
    public final String text;
    public final int slot;

    /**
     * Kind is last, after slot; an out-of-range kind renders WelcomeText instead of failing.
     */
    public ReportsLambda(String text, int slot, int kind) {
        this.kind = kind;
        this.text = text;
        this.slot = slot;
    }

    @Override
    public Object invoke(Object composer, Object force) {
        switch (kind) {
            case 0:
                ReportsScreenKt.Sec(text, (androidx.compose.runtime.Composer) composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(slot | 1));
                return kotlin.Unit.INSTANCE;
            case 1:
                ReportsScreenKt.Sec(text, (androidx.compose.runtime.Composer) composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(slot | 1));
                return kotlin.Unit.INSTANCE;
            case 2:
                ReportsScreenKt.Empty(text, (androidx.compose.runtime.Composer) composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(slot | 1));
                return kotlin.Unit.INSTANCE;
            case 3:
                SettingsScreenKt.Heading(
                        text,
                        (androidx.compose.runtime.Composer) composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(slot | 1));
                return kotlin.Unit.INSTANCE;
            case 4:
                SettingsScreenKt.SettingsNote(
                        text,
                        (androidx.compose.runtime.Composer) composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(slot | 1));
                return kotlin.Unit.INSTANCE;
            default:
                WelcomeKt.WelcomeText(
                        text,
                        (androidx.compose.runtime.Composer) composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(slot | 1));
                return kotlin.Unit.INSTANCE;
        }
    }
}
