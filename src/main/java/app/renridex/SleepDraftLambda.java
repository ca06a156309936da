/*
 * Captures a long and three state objects. Given a Sleep, it hands them to
 * MainActivityKt.openSleepSheetAction (only the sleep sheet's state), whatever the classId.
 */
package app.renridex;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;

import kotlin.jvm.functions.Function1;

import app.renridex.core.Sleep;

public final class SleepDraftLambda implements Function1 {
    public final long timestamp;
    public final State currentState;
    public final MutableState firstState;
    public final MutableState secondState;
    // selects which lambda body invoke runs
    public final int classId;

    /**
     * The trailing int is classId, and the three MutableStates fill currentState, firstState
     * and secondState in that order; only firstState, the sleep sheet's, is used.
     */
    public SleepDraftLambda(long timestamp, MutableState currentState, MutableState firstState, MutableState secondState, int classId) {
        this.classId = classId;
        this.timestamp = timestamp;
        this.currentState = currentState;
        this.firstState = firstState;
        this.secondState = secondState;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.classId) {
            case 0:
                // The argument must be a Sleep; anything else throws ClassCastException before the
                // call.
                Sleep sleep = (Sleep) obj;
                MainActivityKt.openSleepSheetAction(this.firstState, sleep);
                return kotlin.Unit.INSTANCE;
            default:
                Sleep sleep2 = (Sleep) obj;
                MainActivityKt.openSleepSheetAction(this.firstState, sleep2);
                return kotlin.Unit.INSTANCE;
        }
    }
}
