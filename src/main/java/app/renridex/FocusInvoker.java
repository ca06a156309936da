/*
 * Dispatches one value to one of seven handlers, each receiving the same two d0_2 objects captured
 * at construction followed by the converted argument. The kind selects the handler and also fixes
 * how the argument is cast: t_2, String, Integer, Double or Boolean.
 */
package app.renridex;

import androidx.compose.runtime.MutableState;
import androidx.compose.ui.focus.FocusState;

public final class FocusInvoker implements kotlin.jvm.functions.Function1 {
    public final int kind;
    public final MutableState state;
    /**
     * Passed as the second d0_2 in every branch, regardless of its name.
     */
    public final MutableState tmpEnabled$delegate;

    public FocusInvoker(MutableState mutableState, MutableState mutableState2, int i) {
        this.kind = i;
        this.state = mutableState;
        this.tmpEnabled$delegate = mutableState2;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                FocusState focus = (FocusState) obj;
                if ((Boolean) this.tmpEnabled$delegate.getValue() && !focus.isFocused()) ((kotlin.jvm.functions.Function0) this.state.getValue()).invoke();
                this.tmpEnabled$delegate.setValue(focus.isFocused());
                return kotlin.Unit.INSTANCE;
            case 1:
                MainActivityKt.setWakeGoal(this.state, (String) obj);
                return kotlin.Unit.INSTANCE;
            case 2:
                // Same call shape as the other cases: both stored d0_2 objects first, then the
                // text.
                String newText = (String) obj;
                MutableState value = this.state;
                MutableState dismissState = this.tmpEnabled$delegate;
                MainActivityKt.welcomeDone(value, dismissState, newText);
                return kotlin.Unit.INSTANCE;
            case 3:
                this.state.setValue(false);
                this.tmpEnabled$delegate.setValue(((Integer) obj).intValue());
                return kotlin.Unit.INSTANCE;
            case 4:
                // Kept boxed, so a null Double reaches onLevel without an unboxing error, unlike
                // the Integer and Boolean branches.
                Double level = (Double) obj;

                SoundsMeterKt.onLevel(this.state, this.tmpEnabled$delegate, level);
                return kotlin.Unit.INSTANCE;
            case 5:
                SoundsMeterKt.onMicAnswer(this.state, this.tmpEnabled$delegate, ((Boolean) obj).booleanValue());
                return kotlin.Unit.INSTANCE;
            // Kind 6 and every unlisted value land here.
            default:
                this.state.setValue(kotlin.text.StringsKt.take((String) obj, 80));
                this.tmpEnabled$delegate.setValue(null);
                return kotlin.Unit.INSTANCE;
        }
    }
}
