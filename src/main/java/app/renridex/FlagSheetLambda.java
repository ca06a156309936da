/*
 * Captures two strings, a boolean, a Function1 callback and an int. On a two-argument invoke it forwards
 * them, with the Composer argument, to one of three switch-row functions. Every kind
 * receives exactly the same argument shape, so kind alone decides which screen's function runs.
 */
package app.renridex;

import kotlin.jvm.functions.Function1;

public final class FlagSheetLambda implements kotlin.jvm.functions.Function2 {
    public final int kind;
    public final String first;
    public final String second;
    public final boolean flag;
    public final Function1 callback;
    public final int changed;

    public FlagSheetLambda(String first, String second, boolean flag, Function1 callback, int changed, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.flag = flag;
        this.callback = callback;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composer, Object force) {
        // Kind 2, and any value other than 0 or 1, calls WelcomeKt.WelcomeSwitch.
        switch (this.kind) {
            case 0:
                SettingsScreenKt.SettingsSwitchRow(this.first, this.second, this.flag, this.callback, (androidx.compose.runtime.Composer) composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return kotlin.Unit.INSTANCE;
            case 1:
                SoundsSheetKt.SwitchRow(this.first, this.second, this.flag, this.callback, (androidx.compose.runtime.Composer) composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return kotlin.Unit.INSTANCE;
            default:
                WelcomeKt.WelcomeSwitch(this.first, this.second, this.flag, this.callback, (androidx.compose.runtime.Composer) composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return kotlin.Unit.INSTANCE;
        }
    }
}
