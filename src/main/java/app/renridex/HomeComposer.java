/*
 * Carries a value, a flag and a callback into one of three recompose calls, with the F.l_2 and int
 * supplied at invocation appended. The stored value and callback are cast per branch: a String and
 * V2.a_2 for the two toggle rows, and a List and c_2 for the list.
 */
package app.renridex;

import V2.c_2;

import java.util.List;

public final class HomeComposer implements V2.e_2 {
    public final int kind;
    public final Object value;
    public final boolean flag;
    /**
     * Declared as H2.e_2 and narrowed by a cast in invoke. A wrong concrete type throws
     * ClassCastException only when that branch runs.
     */
    public final H2.e_2 callback;
    public final int changed;

    public HomeComposer(Object obj, boolean z, H2.e_2 callback, int i, int i2) {
        this.kind = i2;
        this.value = obj;
        this.flag = z;
        this.callback = callback;
        this.changed = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        F.l_2 composer = (F.l_2) obj;
        int i = (Integer) obj2;
        switch (this.kind) {
            case 0:
                HomeKt.Pill((String) this.value, this.flag, (kotlin.jvm.functions.Function0) this.callback, composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return kotlin.Unit.INSTANCE;
            case 1:
                return ReportsScreenKt.recomposeToggleRow((String) this.value, this.flag, (V2.a_2) this.callback, this.changed, composer, i);
            // Kind 2 and any other value fall here.
            default:
                return ReportsScreenKt.recomposeList((List) this.value, this.flag, (c_2) this.callback, this.changed, composer, i);
        }
    }
}
