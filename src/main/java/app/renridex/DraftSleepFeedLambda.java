/*
 * Shares five state objects between two save callbacks. When classId is 0 the argument is treated
 * as a SleepDraft and MainActivityKt.saveDraftAction is called; any other value treats it as a
 * FeedDraft and calls onSaveFeed. Each target receives the five states in declaration order.
 */
package app.renridex;

import F.d0_2;

import V2.c_2;

public final class DraftSleepFeedLambda implements c_2 {
    // selects which lambda body invoke runs
    public final int classId;
    public final d0_2 firstState;
    public final d0_2 secondState;
    public final d0_2 thirdState;
    public final d0_2 fourthState;
    public final d0_2 fifthState;

    /**
     * classId comes last, after the five states; firstState through fifthState keep the argument
     * order, which both targets rely on by position.
     */
    public DraftSleepFeedLambda(d0_2 mutableState, d0_2 mutableState2, d0_2 mutableState3, d0_2 mutableState4, d0_2 mutableState5, int i) {
        this.classId = i;
        this.firstState = mutableState;
        this.secondState = mutableState2;
        this.thirdState = mutableState3;
        this.fourthState = mutableState4;
        this.fifthState = mutableState5;
    }

    @Override // V2.c_2
    public final Object invoke(Object obj) {
        switch (this.classId) {
            case 0:
                d0_2 mutableState = this.fifthState;
                SleepDraft sleepDraft = (SleepDraft) obj;
                return MainActivityKt.saveDraftAction(this.firstState, this.secondState, this.thirdState, this.fourthState, mutableState, sleepDraft);
            default:
                d0_2 mutableState2 = this.fifthState;
                // A SleepDraft passed under a non-zero classId fails here on the cast.
                FeedDraft feedDraft = (FeedDraft) obj;
                return MainActivityKt.onSaveFeed(this.firstState, this.secondState, this.thirdState, this.fourthState, mutableState2, feedDraft);
        }
    }
}
