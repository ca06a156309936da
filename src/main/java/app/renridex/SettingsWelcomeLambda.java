/*
 * Packs a label, value, hint, callback and an int into one two-argument Function2 object. Its invoke
 * forwards them, with the two call-time arguments, to SettingsScreenKt.TextRow or to
 * WelcomeKt.HintField.
 */
package app.renridex;

import kotlin.jvm.functions.Function1;

public final class SettingsWelcomeLambda implements kotlin.jvm.functions.Function2 {
    // selects which lambda body invoke runs
    public final int classId;
    public final Function1 onValueChange;
    public final int changed;
    public final String label;
    public final String value;
    public final String hint;

    /**
     * The last int picks the target and the one before it becomes changed, so swapping them routes
     * the call to the wrong function.
     */
    public SettingsWelcomeLambda(String label, String value, String hint, Function1 onValueChange, int changed, int classId) {
        this.classId = classId;
        this.label = label;
        this.value = value;
        this.hint = hint;
        this.onValueChange = onValueChange;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.classId) {
            case 0:
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
                SettingsScreenKt.TextRow(this.label, this.value, this.hint, this.onValueChange, composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return kotlin.Unit.INSTANCE;
            // Every classId other than 0 lands here, so 1 and any stray value both call
            // HintField.
            default:
                androidx.compose.runtime.Composer composer2 = (androidx.compose.runtime.Composer) obj;
                int intValue2 = ((Integer) obj2).intValue();
                WelcomeKt.HintField(this.label, this.value, this.hint, this.onValueChange, composer2, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return kotlin.Unit.INSTANCE;
        }
    }
}
