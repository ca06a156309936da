/*
 * Forwards a captured boolean flag and the slot to SoundsSheetKt.Speaker together with both invoke
 * arguments; there is no kind field, so this class has a single body.
 */
package app.renridex;

/** Composable content lambda for the sounds sheet speaker. */
public final class SoundsSheetLambda implements kotlin.jvm.functions.Function2 {
    public final boolean flag;
    public final int slot;

    public SoundsSheetLambda(int slot, boolean flag) {
        this.flag = flag;
        this.slot = slot;
    }

    @Override
    public Object invoke(Object composer, Object force) {
        SoundsSheetKt.Speaker(
                flag,
                (androidx.compose.runtime.Composer) composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(slot | 1));
        return kotlin.Unit.INSTANCE;
    }
}
