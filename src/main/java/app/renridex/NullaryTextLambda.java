/*
 * Captures a string and two state objects so a no-argument callback can run
 * MainActivityKt.askDeleteFeed when classId is 0, or ReportsScreenKt.onFilterTextChanged
 * otherwise, with the string passed last.
 */
package app.renridex;

import androidx.compose.runtime.MutableState;
import kotlin.jvm.functions.Function0;

public final class NullaryTextLambda implements Function0 {
    // selects which lambda body invoke runs
    public final int classId;
    public final String text;
    public final MutableState firstState;
    public final MutableState secondState;

    /**
     * Both targets receive the states in firstState, secondState order, and text is fixed at
     * construction rather than read at invoke time.
     */
    public NullaryTextLambda(String str, MutableState mutableState, MutableState mutableState2, int i) {
        this.classId = i;
        this.text = str;
        this.firstState = mutableState;
        this.secondState = mutableState2;
    }

    @Override // V2.a_2
    public final Object invoke() {
        switch (this.classId) {
            case 0:
                MutableState mutableState = this.firstState;
                MutableState mutableState2 = this.secondState;
                MainActivityKt.askDeleteFeed(mutableState, mutableState2, this.text);
                return kotlin.Unit.INSTANCE;
            default:
                MutableState mutableState3 = this.firstState;
                MutableState mutableState4 = this.secondState;
                ReportsScreenKt.onFilterTextChanged(mutableState3, mutableState4, this.text);
                return kotlin.Unit.INSTANCE;
        }
    }
}
