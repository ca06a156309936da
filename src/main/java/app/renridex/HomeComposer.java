/*
 * Carries a value, a flag and a callback into one of three recompose calls, with the Composer and int
 * supplied at invocation appended. The stored value and callback are cast per branch: a String and
 * Function0 for the two toggle rows, and a List and Function1 for the list.
 */
package app.renridex;

import java.util.List;

public final class HomeComposer implements kotlin.jvm.functions.Function2 {
    public final int kind;
    public final Object value;
    public final boolean flag;
    /**
     * Declared as kotlin.Function and narrowed by a cast in invoke. A wrong concrete type throws
     * ClassCastException only when that branch runs.
     */
    public final kotlin.Function callback;
    public final int changed;

    public HomeComposer(Object value, boolean flag, kotlin.Function callback, int changed, int kind) {
        this.kind = kind;
        this.value = value;
        this.flag = flag;
        this.callback = callback;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
        int i = (Integer) obj2;
        switch (this.kind) {
            case 0:
                HomeKt.Pill((String) this.value, this.flag, (kotlin.jvm.functions.Function0) this.callback, composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return kotlin.Unit.INSTANCE;
            case 1:
                ReportsScreenKt.StepBtn((String) this.value, this.flag, (kotlin.jvm.functions.Function0) this.callback, composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return kotlin.Unit.INSTANCE;
            // Kind 2 and any other value fall here.
            default:
                ReportsScreenKt.DayTable((List) this.value, this.flag, (kotlin.jvm.functions.Function1) this.callback, composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return kotlin.Unit.INSTANCE;
        }
    }
}
