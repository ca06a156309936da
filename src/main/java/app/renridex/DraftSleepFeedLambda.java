/*
 * Shares five state objects between two save callbacks. When classId is 0 the argument is treated
 * as a SleepDraft and MainActivityKt.saveDraftAction is called; any other value treats it as a
 * FeedDraft and calls onSaveFeed. Each target receives the first four states in declaration order.
 */
package app.renridex;

import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function1;

public final class DraftSleepFeedLambda implements Function1 {
    // selects which lambda body invoke runs
    public final int classId;
    public final MutableState firstState;
    public final MutableState secondState;
    public final MutableState thirdState;
    public final MutableState fourthState;
    public final MutableState fifthState;

    /**
     * classId comes last, after the five states; firstState through fifthState keep the argument
     * order, which both targets rely on by position.
     */
    public DraftSleepFeedLambda(MutableState firstState, MutableState secondState, MutableState thirdState, MutableState fourthState, MutableState fifthState, int classId) {
        this.classId = classId;
        this.firstState = firstState;
        this.secondState = secondState;
        this.thirdState = thirdState;
        this.fourthState = fourthState;
        this.fifthState = fifthState;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.classId) {
            case 0:
                SleepDraft sleepDraft = (SleepDraft) obj;
                MainActivityKt.saveDraftAction(this.firstState, this.secondState, this.thirdState, this.fourthState, sleepDraft);
                return kotlin.Unit.INSTANCE;
            default:
                // A SleepDraft passed under a non-zero classId fails here on the cast.
                FeedDraft feedDraft = (FeedDraft) obj;
                MainActivityKt.onSaveFeed(this.firstState, this.secondState, this.thirdState, this.fourthState, feedDraft);
                return kotlin.Unit.INSTANCE;
        }
    }
}
