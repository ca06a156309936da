/*
 * Dispatches one value to one of seven handlers, each working on the two MutableState objects captured
 * at construction (kind 1 on the first alone) and the converted argument. The kind selects the handler and fixes
 * how the argument is cast: FocusState, String, Integer, Double or Boolean.
 */
package app.renridex;

import androidx.compose.runtime.MutableState;
import androidx.compose.ui.focus.FocusState;

public final class FocusInvoker implements kotlin.jvm.functions.Function1 {
    public final int kind;
    public final MutableState first;
    /**
     * The second MutableState; what it holds depends on kind.
     */
    public final MutableState second;

    public FocusInvoker(MutableState first, MutableState second, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                FocusState focus = (FocusState) obj;
                if ((Boolean) this.second.getValue() && !focus.isFocused()) ((kotlin.jvm.functions.Function0) this.first.getValue()).invoke();
                this.second.setValue(focus.isFocused());
                return kotlin.Unit.INSTANCE;
            case 1:
                MainActivityKt.setWakeGoal(this.first, (String) obj);
                return kotlin.Unit.INSTANCE;
            case 2:
                // Same call shape as the other cases: both stored MutableState objects first, then the
                // text.
                String newText = (String) obj;
                MutableState welcome = this.first;
                MutableState toast = this.second;
                MainActivityKt.welcomeDone(welcome, toast, newText);
                return kotlin.Unit.INSTANCE;
            case 3:
                this.first.setValue(false);
                this.second.setValue(((Integer) obj).intValue());
                return kotlin.Unit.INSTANCE;
            case 4:
                // Kept boxed, so a null Double reaches onLevel without an unboxing error, unlike
                // the Integer and Boolean branches.
                Double level = (Double) obj;

                SoundsMeterKt.onLevel(this.first, this.second, level);
                return kotlin.Unit.INSTANCE;
            case 5:
                SoundsMeterKt.onMicAnswer(this.first, this.second, ((Boolean) obj).booleanValue());
                return kotlin.Unit.INSTANCE;
            // Kind 6 and every unlisted value land here.
            default:
                this.first.setValue(kotlin.text.StringsKt.take((String) obj, 80));
                this.second.setValue(null);
                return kotlin.Unit.INSTANCE;
        }
    }
}
