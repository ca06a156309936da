/*
 * Defers a two-argument call to one of three recompose functions, carrying two stored objects and
 * two ints captured at construction. invoke casts its first argument to Composer and unboxes its
 * second as an int, then forwards both after the stored values.
 */
package app.renridex;

import app.renridex.home.StageView;

public final class PanelBinder implements kotlin.jvm.functions.Function2 {
    public final int kind;
    public final Object first;
    public final Object second;
    public final int changed;
    public final int defaults;

    /**
     * kind is the last parameter. first and second are stored untyped and cast in invoke to the
     * types each branch needs, so a mismatch only surfaces when invoke runs.
     */
    public PanelBinder(Object first, Object second, int changed, int defaults, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.changed = changed;
        this.defaults = defaults;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
        int flags = (Integer) obj2;
        switch (this.kind) {
            case 0:
                PanelsKt.Cap((String) this.first, (kotlin.jvm.functions.Function2) this.second, composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), this.defaults);
                return kotlin.Unit.INSTANCE;
            case 1:
                PanelsKt.StageStrip((StageView) this.first, (kotlin.jvm.functions.Function0) this.second, composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), this.defaults);
                return kotlin.Unit.INSTANCE;
            // Any kind other than 0 or 1 reaches this branch.
            default:
                ReportsScreenKt.Note((String) this.first, (androidx.compose.ui.Modifier) this.second, composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), this.defaults);
                return kotlin.Unit.INSTANCE;
        }
    }
}
