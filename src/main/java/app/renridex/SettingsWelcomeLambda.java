/*
 * Packs a label, value, hint, callback and an int into one two-argument V2.e_2 object. Its invoke
 * forwards them, with the two call-time arguments, to SettingsScreenKt.textRow or to
 * WelcomeKt.HintField.
 */
package app.renridex;

import V2.c_2;

public final class SettingsWelcomeLambda implements V2.e_2 {
    // selects which lambda body invoke runs
    public final int classId;
    public final c_2 onValueChange;
    public final int changed;
    public final String label;
    public final String value;
    public final String hint;

    /**
     * The last int picks the target and the one before it becomes changed, so swapping them routes
     * the call to the wrong function.
     */
    public SettingsWelcomeLambda(String string, String string2, String string3, c_2 item, int i, int i2) {
        this.classId = i2;
        this.label = string;
        this.value = string2;
        this.hint = string3;
        this.onValueChange = item;
        this.changed = i;
    }

    @Override // V2.e_2
    public final Object invoke(Object obj, Object obj2) {
        switch (this.classId) {
            case 0:
                F.l_2 composer = (F.l_2) obj;
                int intValue = ((Integer) obj2).intValue();
                return SettingsScreenKt.textRow(this.label, this.value, this.hint, this.onValueChange, this.changed, composer, intValue);
            // Every classId other than 0 lands here, so 1 and any stray value both call
            // fieldWithHint.
            default:
                F.l_2 composer2 = (F.l_2) obj;
                int intValue2 = ((Integer) obj2).intValue();
                WelcomeKt.HintField(this.label, this.value, this.hint, this.onValueChange, composer2, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return kotlin.Unit.INSTANCE;
        }
    }
}
