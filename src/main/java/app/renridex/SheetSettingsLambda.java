/*
 * Bundles three strings, one payload, one H2.e_2 and two ints, so that a two-argument invoke can
 * call FeedSheetKt.fieldWrapper when classId is 0, or SettingsScreenKt.linkRow otherwise.
 */
package app.renridex;

import V2.c_2;

public final class SheetSettingsLambda implements V2.e_2 {
    // selects which lambda body invoke runs
    public final int classId;
    public final Object payload;
    /**
     * Declared as H2.e_2 but cast to c_2 in case 0 and to V2.a_2 in the default, so the stored
     * object must implement whichever type its classId needs.
     */
    public final H2.e_2 action;
    public final int changed;
    public final int defaults;
    public final String title;
    public final String subtitle;
    public final String detail;

    /**
     * The three trailing ints are changed, defaults and classId, in that order.
     */
    public SheetSettingsLambda(String string, String string2, String string3, Object obj, H2.e_2 function, int i, int i2, int i3) {
        this.classId = i3;
        this.title = string;
        this.subtitle = string2;
        this.detail = string3;
        this.payload = obj;
        this.action = function;
        this.changed = i;
        this.defaults = i2;
    }

    @Override 
    public final Object invoke(Object obj, Object obj2) {
        switch (this.classId) {
            case 0:
                F.l_2 composer = (F.l_2) obj;
                int intValue = ((Integer) obj2).intValue();
                // In this branch payload must be a w.Z_2, or the cast throws.
                w.Z_2 field = (w.Z_2) this.payload;
                return FeedSheetKt.fieldWrapper(this.title, this.subtitle, this.detail, field, (c_2) this.action, this.changed, this.defaults, composer, intValue);
            default:
                F.l_2 composer2 = (F.l_2) obj;
                int intValue2 = ((Integer) obj2).intValue();
                V2.a_2 callback = (V2.a_2) this.payload;
                V2.a_2 speech = (V2.a_2) this.action;
                return SettingsScreenKt.linkRow(this.title, this.subtitle, this.detail, callback, speech, this.changed, this.defaults, composer2, intValue2);
        }
    }
}
