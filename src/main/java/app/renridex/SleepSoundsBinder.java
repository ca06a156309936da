/*
 * Binds a text, a selected flag, a Modifier and a click action to one of two composables,
 * SleepSheetKt.Nudge and SoundsSheetKt.OptionRow. invoke casts its first argument to
 * Composer and unboxes the second as an int, then forwards both after the stored values.
 */
package app.renridex;

public final class SleepSoundsBinder implements kotlin.jvm.functions.Function2 {
    public final int kind;
    public final String text;
    public final androidx.compose.ui.Modifier modifier;
    public final kotlin.jvm.functions.Function0 onClick;
    public final boolean selected;
    public final int changed;

    /**
     * The constructor takes the flag second and the modifier third. Both branches forward text,
     * selected, modifier and onClick in that same order.
     */
    public SleepSoundsBinder(String text, boolean selected, androidx.compose.ui.Modifier modifier, kotlin.jvm.functions.Function0 onClick, int changed, int kind) {
        this.kind = kind;
        this.text = text;
        this.selected = selected;
        this.modifier = modifier;
        this.onClick = onClick;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Both branches cast and unbox identically. A null second argument throws
        // NullPointerException whichever branch is chosen.
        switch (this.kind) {
            case 0:
                {
                    androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
                    int i = (Integer) obj2;
                    SleepSheetKt.Nudge(this.text, this.selected, this.modifier, this.onClick, composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                    return kotlin.Unit.INSTANCE;
                }
            // Any kind other than 0 selects SoundsSheetKt.
            default:
                {
                    androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
                    int i = (Integer) obj2;
                    SoundsSheetKt.OptionRow(this.text, this.selected, this.modifier, this.onClick, composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                    return kotlin.Unit.INSTANCE;
                }
        }
    }
}
