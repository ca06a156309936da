/*
 * Wraps a single d0_2 holder and, on a no-argument invoke, passes it to one of thirty static
 * actions chosen by kind. Each action receives only that holder, so one class covers every action
 * whose sole input is that holder. Kinds group by target: 0 for DriveSyncUiKt, 1 to 3 for HomeKt,
 * 4 to 27 for MainActivityKt and 28 upward for ReportsScreenKt.
 */
package app.renridex;

import F.d0_2;

public final class NoArgRouterLambda implements V2.a_2 {
    public final int kind;
    public final d0_2 first;

    public NoArgRouterLambda(d0_2 first, int kind) {
        this.kind = kind;
        this.first = first;
    }

    @Override
    public final Object invoke() {
        // There is no range check. Kind 29, and any value outside 0 to 28 such as 30 or -1,
        // reaches openHistoryFromClick.
        switch (this.kind) {
            case 0:
                // Returns whatever the target returns, so the caller sees each action's own
                // result.
                return DriveSyncUiKt.clearPendingPick(this.first);
            case 1:
                // Kinds 1 to 3 all go to HomeKt with the same holder; only the called function
                // differs.
                HomeKt.dockSetWhere(this.first);
                return kotlin.Unit.INSTANCE;
            case 2:
                HomeKt.dockClearText(this.first);
                return kotlin.Unit.INSTANCE;
            case 3:
                HomeKt.dockSetSide(this.first);
                return kotlin.Unit.INSTANCE;
            case 4:
                // Kinds 4 through 27 form the MainActivityKt block, each passing the lone holder
                // unchanged.
                return MainActivityKt.onToggle(this.first);
            case 5:
                MainActivityKt.dismissToastAction(this.first);
                return kotlin.Unit.INSTANCE;
            case 6:
                return MainActivityKt.deleteKidAction(this.first);
            case 7:
                MainActivityKt.closeDialogAction(this.first);
                return kotlin.Unit.INSTANCE;
            case 8:
                return MainActivityKt.renameKidAction(this.first);
            case 9:
                return MainActivityKt.checkUpdateAction(this.first);
            case 10:
                return MainActivityKt.dismissUpdateAction(this.first);
            case 11:
                return MainActivityKt.cancelShareAction(this.first);
            case 12:
                MainActivityKt.onClearField(this.first);
                return kotlin.Unit.INSTANCE;
            case 13:
                return MainActivityKt.clearSleepAction(this.first);
            case 14:
                MainActivityKt.onDismiss(this.first);
                return kotlin.Unit.INSTANCE;
            case 15:
                return MainActivityKt.onCloseSleep(this.first);
            case 16:
                return MainActivityKt.openFeedAction(this.first);
            case 17:
                return MainActivityKt.startUndoAction(this.first);
            case 18:
                return MainActivityKt.closeSettingsAction(this.first);
            case 19:
                return MainActivityKt.tapFeedAction(this.first);
            case 20:
                return MainActivityKt.hideNapAction(this.first);
            case 21:
                return MainActivityKt.confirmDeleteAction(this.first);
            case 22:
                MainActivityKt.onExpand(this.first);
                return kotlin.Unit.INSTANCE;
            case 23:
                return MainActivityKt.onSelectionChanged(this.first);
            case 24:
                MainActivityKt.importTextAction(this.first);
                return kotlin.Unit.INSTANCE;
            case 25:
                return MainActivityKt.resetLockAction(this.first);
            case 26:
                return MainActivityKt.pauseTimerAction(this.first);
            case 27:
                return MainActivityKt.dismissNapAction(this.first);
            case 28:
                // Kind 28 and the default branch are the two ReportsScreenKt entries.
                return ReportsScreenKt.reportsDetailAction(this.first);
            default:
                return ReportsScreenKt.openHistoryFromClick(this.first);
        }
    }
}
