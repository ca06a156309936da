/*
 * Holds an action and an int, and when invoked with a Composer and a boxed int, forwards all four to
 * one of two composable functions picked by kind.
 */
package app.renridex;

public final class ShareSheetBinder implements kotlin.jvm.functions.Function2 {
    public final int kind;
    public final kotlin.jvm.functions.Function0 action;
    public final int changed;

    /**
     * The first int is stored as changed and the second as kind, so swapping them silently picks
     * the wrong branch.
     */
    public ShareSheetBinder(int changed, int kind, kotlin.jvm.functions.Function0 action) {
        this.kind = kind;
        this.action = action;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
        int i = (Integer) obj2;
        switch (this.kind) {
            case 0:
                ShareKt.BackCircle(this.action, composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return kotlin.Unit.INSTANCE;
            default:
                SoundsSheetKt.SoundsSheet(this.action, composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return kotlin.Unit.INSTANCE;
        }
    }
}
