/*
 * Binds an Integer and, given a B3.B_2, calls patchNapCap when classId is 0 or patchLastNapCap
 * otherwise. The value stays boxed, so a null is passed through as is.
 */
package app.renridex;

import V2.c_2;

public final class IntegerActionLambda implements c_2 {
    // selects which lambda body invoke runs
    public final int classId;
    public final Integer value;

    public IntegerActionLambda(Integer num, int i) {
        this.classId = i;
        this.value = num;
    }

    @Override // V2.c_2
    public final Object invoke(Object obj) {
        switch (this.classId) {
            case 0:
                return SettingsScreenKt$SettingsScreen$5$12.patchNapCap(value, (B3.B_2) obj);
            default:
                return SettingsScreenKt$SettingsScreen$5$12.patchLastNapCap(value, (B3.B_2) obj);
        }
    }
}
