/*
 * Binds a text, a selected flag, an R.r_2 and a click action to one of two recomposeOptionRow
 * functions, one in SleepSheetKt and one in SoundsSheetKt. invoke casts its first argument to
 * F.l_2 and unboxes the second as an int, then forwards both after the stored values.
 */
package app.renridex;

public final class SleepSoundsBinder implements V2.e_2 {
    public final int kind;
    public final String text;
    public final R.r_2 modifier;
    public final V2.a_2 onClick;
    public final boolean selected;
    public final int changed;

    /**
     * The constructor takes the flag second and the modifier third. Both branches forward text,
     * selected, modifier and onClick in that same order.
     */
    public SleepSoundsBinder(String str, boolean z, R.r_2 modifier, V2.a_2 onClick, int i, int i2) {
        this.kind = i2;
        this.text = str;
        this.selected = z;
        this.modifier = modifier;
        this.onClick = onClick;
        this.changed = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Both branches cast and unbox identically. A null second argument throws
        // NullPointerException whichever branch is chosen.
        switch (this.kind) {
            case 0:
                {
                    F.l_2 composer = (F.l_2) obj;
                    int i = (Integer) obj2;
                    return SleepSheetKt.recomposeOptionRow(this.text, this.selected, this.modifier, this.onClick, this.changed, composer, i);
                }
            // Any kind other than 0 selects SoundsSheetKt.
            default:
                {
                    F.l_2 composer = (F.l_2) obj;
                    int i = (Integer) obj2;
                    return SoundsSheetKt.recomposeOptionRow(this.text, this.selected, this.modifier, this.onClick, this.changed, composer, i);
                }
        }
    }
}
