/*
 * Captures a string and two state objects so a no-argument callback can run
 * MainActivityKt.askDeleteFeed when classId is 0, or ReportsScreenKt.onRangeChipClick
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
    public NullaryTextLambda(String text, MutableState firstState, MutableState secondState, int classId) {
        this.classId = classId;
        this.text = text;
        this.firstState = firstState;
        this.secondState = secondState;
    }

    @Override
    public final Object invoke() {
        switch (this.classId) {
            case 0:
                MutableState feedSheet = this.firstState;
                MutableState feedDeleting = this.secondState;
                MainActivityKt.askDeleteFeed(feedSheet, feedDeleting, this.text);
                return kotlin.Unit.INSTANCE;
            default:
                MutableState range = this.firstState;
                MutableState detail = this.secondState;
                ReportsScreenKt.onRangeChipClick(range, detail, this.text);
                return kotlin.Unit.INSTANCE;
        }
    }
}
