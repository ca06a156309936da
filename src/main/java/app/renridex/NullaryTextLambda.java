/*
 * Captures a string and two state objects so a no-argument callback can run
 * MainActivityKt.pickImportAction when classId is 0, or ReportsScreenKt.onFilterTextChanged
 * otherwise, with the string passed last.
 */
package app.renridex;

import F.d0_2;

public final class NullaryTextLambda implements V2.a_2 {
    // selects which lambda body invoke runs
    public final int classId;
    public final String text;
    public final d0_2 firstState;
    public final d0_2 secondState;

    /**
     * Both targets receive the states in firstState, secondState order, and text is fixed at
     * construction rather than read at invoke time.
     */
    public NullaryTextLambda(String str, d0_2 mutableState, d0_2 mutableState2, int i) {
        this.classId = i;
        this.text = str;
        this.firstState = mutableState;
        this.secondState = mutableState2;
    }

    @Override // V2.a_2
    public final Object invoke() {
        switch (this.classId) {
            case 0:
                d0_2 mutableState = this.firstState;
                d0_2 mutableState2 = this.secondState;
                return MainActivityKt.pickImportAction(mutableState, mutableState2, this.text);
            default:
                d0_2 mutableState3 = this.firstState;
                d0_2 mutableState4 = this.secondState;
                return ReportsScreenKt.onFilterTextChanged(mutableState3, mutableState4, this.text);
        }
    }
}
