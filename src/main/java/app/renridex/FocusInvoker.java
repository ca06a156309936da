/*
 * Dispatches one value to one of seven handlers, each receiving the same two d0_2 objects captured
 * at construction followed by the converted argument. The kind selects the handler and also fixes
 * how the argument is cast: t_2, String, Integer, Double or Boolean.
 */
package app.renridex;

import F.d0_2;

import V2.c_2;

import W.t_2;

public final class FocusInvoker implements c_2 {
    public final int kind;
    public final d0_2 state;
    /**
     * Passed as the second d0_2 in every branch, regardless of its name.
     */
    public final d0_2 tmpEnabled$delegate;

    public FocusInvoker(d0_2 mutableState, d0_2 mutableState2, int i) {
        this.kind = i;
        this.state = mutableState;
        this.tmpEnabled$delegate = mutableState2;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                return SettingsScreenKt$onFocusLost$1.onFocusChange(this.state, this.tmpEnabled$delegate, (t_2) obj);
            case 1:
                return MainActivityKt.onInputChange(this.state, this.tmpEnabled$delegate, (String) obj);
            case 2:
                // Same call shape as the other cases: both stored d0_2 objects first, then the
                // text.
                String newText = (String) obj;
                d0_2 value = this.state;
                d0_2 dismissState = this.tmpEnabled$delegate;
                return MainActivityKt.onEntryChange(value, dismissState, newText);
            case 3:
                return ReportsScreenKt.onIndexSelected(this.state, this.tmpEnabled$delegate, ((Integer) obj).intValue());
            case 4:
                // Kept boxed, so a null Double reaches onLevel without an unboxing error, unlike
                // the Integer and Boolean branches.
                Double level = (Double) obj;

                return SoundsMeterKt.onLevel(this.state, this.tmpEnabled$delegate, level);
            case 5:
                return SoundsMeterKt.onToggle(this.state, this.tmpEnabled$delegate, ((Boolean) obj).booleanValue());
            // Kind 6 and every unlisted value land here.
            default:
                return UnlockSheetKt.onTextChange(this.state, this.tmpEnabled$delegate, (String) obj);
        }
    }
}
