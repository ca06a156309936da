/*
 * Bundles three strings, one payload, one Function and two ints, so that a two-argument invoke can
 * call FeedSheetKt.Field when classId is 0, or SettingsScreenKt.LinkRow otherwise.
 */
package app.renridex;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class SheetSettingsLambda implements kotlin.jvm.functions.Function2 {
    // selects which lambda body invoke runs
    public final int classId;
    public final Object payload;
    /**
     * Declared as Function but cast to Function1 in case 0 and to Function0 in the default, so the stored
     * object must implement whichever type its classId needs.
     */
    public final kotlin.Function action;
    public final int changed;
    public final int defaults;
    public final String title;
    public final String subtitle;
    public final String detail;

    /**
     * The three trailing ints are changed, defaults and classId, in that order.
     */
    public SheetSettingsLambda(String title, String subtitle, String detail, Object payload, kotlin.Function action, int changed, int defaults, int classId) {
        this.classId = classId;
        this.title = title;
        this.subtitle = subtitle;
        this.detail = detail;
        this.payload = payload;
        this.action = action;
        this.changed = changed;
        this.defaults = defaults;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.classId) {
            case 0:
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
                int intValue = ((Integer) obj2).intValue();
                // In this branch payload must be a KeyboardOptions, or the cast throws.
                androidx.compose.foundation.text.KeyboardOptions options = (androidx.compose.foundation.text.KeyboardOptions) this.payload;
                FeedSheetKt.Field(this.title, this.subtitle, this.detail, options, (Function1) this.action, composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), this.defaults);
                return kotlin.Unit.INSTANCE;
            default:
                androidx.compose.runtime.Composer composer2 = (androidx.compose.runtime.Composer) obj;
                int intValue2 = ((Integer) obj2).intValue();
                Function0 clear = (Function0) this.payload;
                Function0 onTap = (Function0) this.action;
                SettingsScreenKt.LinkRow(this.title, this.subtitle, this.detail, clear, onTap, composer2, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), this.defaults);
                return kotlin.Unit.INSTANCE;
        }
    }
}
