/*
 * Captures a single int and, on a two-argument invoke, forwards it as the changed flags with the
 * Composer argument to one of five restart functions picked by kind. Kind 4, and any other
 * unmatched value, reaches SoundsSheetKt.Chevron.
 */
package app.renridex;

public final class IntPairLambda implements kotlin.jvm.functions.Function2 {
    public final int kind;
    public final int changed;

    public IntPairLambda(int changed, int kind) {
        this.kind = kind;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composer, Object force) {
        switch (this.kind) {
            case 0:
                MainActivityKt.Root((androidx.compose.runtime.Composer) composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return kotlin.Unit.INSTANCE;
            case 1:
                MainActivityKt.RenridexApp((androidx.compose.runtime.Composer) composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return kotlin.Unit.INSTANCE;
            case 2:
                SettingsScreenKt.Check((androidx.compose.runtime.Composer) composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return kotlin.Unit.INSTANCE;
            case 3:
                SoundsMeterKt.Sources((androidx.compose.runtime.Composer) composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return kotlin.Unit.INSTANCE;
            default:
                SoundsSheetKt.Chevron((androidx.compose.runtime.Composer) composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return kotlin.Unit.INSTANCE;
        }
    }
}
