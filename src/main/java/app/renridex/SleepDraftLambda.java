/*
 * Captures a long and three state objects. Given a Sleep, it hands them to
 * MainActivityKt.onSaveSleep when classId is 0, or to openSleepSheetAction otherwise.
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
     * The trailing int is classId, and the three d0_2 arguments fill currentState, firstState and
     * secondState in that order; both targets receive them in that same order.
     */
    public SleepDraftLambda(long j, MutableState readableState, MutableState mutableState, MutableState mutableState2, int i) {
        this.classId = i;
        this.timestamp = j;
        this.currentState = readableState;
        this.firstState = mutableState;
        this.secondState = mutableState2;
    }

    @Override // V2.c_2
    public final Object invoke(Object obj) {
        switch (this.classId) {
            case 0:
                MutableState mutableState = this.secondState;
                // The argument must be a Sleep; anything else throws ClassCastException before the
                // call.
                Sleep sleep = (Sleep) obj;
                MainActivityKt.openSleepSheetAction(this.firstState, sleep);
                return kotlin.Unit.INSTANCE;
            default:
                MutableState mutableState2 = this.secondState;
                Sleep sleep2 = (Sleep) obj;
                MainActivityKt.openSleepSheetAction(this.firstState, sleep2);
                return kotlin.Unit.INSTANCE;
        }
    }
}
