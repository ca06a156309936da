/*
 * Pairs two d0_2 holders with a kind and, on a no-argument invoke, passes both to one of twelve
 * static actions. Kinds 0 to 8 reach MainActivityKt, and 9 upward reach WelcomeKt. The pair is
 * always passed in the order first, second.
 */
package app.renridex;

import F.d0_2;

public final class NoArgPanelLambda implements V2.a_2 {
    public final int kind;
    public final d0_2 first;
    public final d0_2 second;

    public NoArgPanelLambda(d0_2 first, d0_2 second, int kind) {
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
                return MainActivityKt.openDatePickerAction(this.first, this.second);
            case 1:
                return MainActivityKt.updateNotifyAction(this.first, this.second);
            case 2:
                return MainActivityKt.sleepEditAction(this.first, this.second);
            case 3:
                return MainActivityKt.onSwipe(this.first, this.second);
            case 4:
                return MainActivityKt.selectStartAction(this.first, this.second);
            case 5:
                return MainActivityKt.confirmEditAction(this.first, this.second);
            case 6:
                return MainActivityKt.showTimerAction(this.first, this.second);
            case 7:
                return MainActivityKt.onToggleEnabled(this.first, this.second);
            case 8:
                MainActivityKt.undoSayAction(this.first, this.second);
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
