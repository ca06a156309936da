/*
 * Pairs two MutableState holders with a kind and, on a no-argument invoke, passes both to one of twelve
 * static actions. Kinds 0 to 8 reach MainActivityKt, and 9 upward reach WelcomeKt. The pair is
 * always passed in the order first, second.
 */
package app.renridex;

import androidx.compose.runtime.MutableState;
import kotlin.jvm.functions.Function0;

public final class NoArgPanelLambda implements Function0 {
    public final int kind;
    public final MutableState first;
    public final MutableState second;

    public NoArgPanelLambda(MutableState first, MutableState second, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object invoke() {
        // Kind 11, and any value outside 0 to 10 such as -1 or 12, lands in the default branch and
        // calls advanceStep.
        switch (this.kind) {
            case 0:
                MainActivityKt.dismissAddKid(this.first, this.second);
                return kotlin.Unit.INSTANCE;
            case 1:
                MainActivityKt.noNapUndoAction(this.first, this.second);
                return kotlin.Unit.INSTANCE;
            case 2:
                MainActivityKt.dismissSleepSheet(this.first, this.second);
                return kotlin.Unit.INSTANCE;
            case 3:
                MainActivityKt.kidsToAddKid(this.first, this.second);
                return kotlin.Unit.INSTANCE;
            case 4:
                MainActivityKt.dismissKids(this.first, this.second);
                return kotlin.Unit.INSTANCE;
            case 5:
                MainActivityKt.dismissRemoveKid(this.first, this.second);
                return kotlin.Unit.INSTANCE;
            case 6:
                MainActivityKt.dismissFeedSheet(this.first, this.second);
                return kotlin.Unit.INSTANCE;
            case 7:
                MainActivityKt.dismissFinding(this.first, this.second);
                return kotlin.Unit.INSTANCE;
            case 8:
                MainActivityKt.undoAction(this.first, this.second);
                return kotlin.Unit.INSTANCE;
            case 9:
                // Kinds 9 to 11 call WelcomeKt with the same two-holder shape as the
                // MainActivityKt cases.
                WelcomeKt.chooseFromImport(this.first, this.second);
                return kotlin.Unit.INSTANCE;
            case 10:
                WelcomeKt.chooseStartStep(this.first, this.second);
                return kotlin.Unit.INSTANCE;
            default:
                WelcomeKt.advanceStep(this.first, this.second);
                return kotlin.Unit.INSTANCE;
        }
    }
}
