/*
 * Captures a long and three state objects. Given a Sleep, it hands them to
 * MainActivityKt.onSaveSleep when classId is 0, or to openSleepSheetAction otherwise.
 */
package app.renridex;

import F.d0_2;

import V2.c_2;

import app.renridex.core.Sleep;

public final class SleepDraftLambda implements c_2 {
    public final long timestamp;
    public final F.Y0_2 currentState;
    public final d0_2 firstState;
    public final d0_2 secondState;
    // selects which lambda body invoke runs
    public final int classId;

    /**
     * The trailing int is classId, and the three d0_2 arguments fill currentState, firstState and
     * secondState in that order; both targets receive them in that same order.
     */
    public SleepDraftLambda(long j, d0_2 readableState, d0_2 mutableState, d0_2 mutableState2, int i) {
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
                d0_2 mutableState = this.secondState;
                // The argument must be a Sleep; anything else throws ClassCastException before the
                // call.
                Sleep sleep = (Sleep) obj;
                return MainActivityKt.onSaveSleep(this.timestamp, this.currentState, this.firstState, mutableState, sleep);
            default:
                d0_2 mutableState2 = this.secondState;
                Sleep sleep2 = (Sleep) obj;
                return MainActivityKt.openSleepSheetAction(this.timestamp, this.currentState, this.firstState, mutableState2, sleep2);
        }
    }
}
