/*
 * Wraps a single MutableState holder and, on a no-argument invoke, passes it to one of thirty static
 * actions chosen by kind. Each action receives only that holder, so one class covers every action
 * whose sole input is that holder. Kinds group by target: 0 for DriveSyncUiKt, 1 to 3 for HomeKt,
 * 4 to 27 for MainActivityKt and 28 upward for ReportsScreenKt.
 */
package app.renridex;

import androidx.compose.runtime.MutableState;
import kotlin.jvm.functions.Function0;

public final class NoArgRouterLambda implements Function0 {
    public final int kind;
    public final MutableState first;

    public NoArgRouterLambda(MutableState first, int kind) {
        this.kind = kind;
        this.first = first;
    }

    @Override
    public final Object invoke() {
        // There is no range check. Kind 29, and any value outside 0 to 28 such as 30 or -1,
        // reaches closeShareSheet.
        switch (this.kind) {
            case 0:
                DriveSyncUiKt.clearPendingPick(this.first);
                return kotlin.Unit.INSTANCE;
            case 1:
                // Kinds 1 to 3 all go to HomeKt with the same holder; only the called function
                // differs.
                HomeKt.dockSetWhere(this.first);
                return kotlin.Unit.INSTANCE;
            case 2:
                HomeKt.dockCloseStep(this.first);
                return kotlin.Unit.INSTANCE;
            case 3:
                HomeKt.dockSetSide(this.first);
                return kotlin.Unit.INSTANCE;
            case 4:
                // Kinds 4 through 27 form the MainActivityKt block, each passing the lone holder
                // unchanged.
                MainActivityKt.openSettings(this.first);
                return kotlin.Unit.INSTANCE;
            case 5:
                MainActivityKt.dismissToastAction(this.first);
                return kotlin.Unit.INSTANCE;
            case 6:
                MainActivityKt.openRemoveKid(this.first);
                return kotlin.Unit.INSTANCE;
            case 7:
                MainActivityKt.closeDialogAction(this.first);
                return kotlin.Unit.INSTANCE;
            case 8:
                MainActivityKt.openAddKid(this.first);
                return kotlin.Unit.INSTANCE;
            case 9:
                MainActivityKt.openUnlock(this.first);
                return kotlin.Unit.INSTANCE;
            case 10:
                MainActivityKt.closeUnlock(this.first);
                return kotlin.Unit.INSTANCE;
            case 11:
                MainActivityKt.closeReports(this.first);
                return kotlin.Unit.INSTANCE;
            case 12:
                MainActivityKt.cancelFeedDelete(this.first);
                return kotlin.Unit.INSTANCE;
            case 13:
                MainActivityKt.closeSleepSheet(this.first);
                return kotlin.Unit.INSTANCE;
            case 14:
                MainActivityKt.cancelSleepDelete(this.first);
                return kotlin.Unit.INSTANCE;
            case 15:
                MainActivityKt.closeAdjusting(this.first);
                return kotlin.Unit.INSTANCE;
            case 16:
                MainActivityKt.openReports(this.first);
                return kotlin.Unit.INSTANCE;
            case 17:
                MainActivityKt.openDropNap(this.first);
                return kotlin.Unit.INSTANCE;
            case 18:
                MainActivityKt.closeSettingsAction(this.first);
                return kotlin.Unit.INSTANCE;
            case 19:
                MainActivityKt.closeFeedSheet(this.first);
                return kotlin.Unit.INSTANCE;
            case 20:
                MainActivityKt.closeWokeEarlier(this.first);
                return kotlin.Unit.INSTANCE;
            case 21:
                MainActivityKt.closeRemoveKid(this.first);
                return kotlin.Unit.INSTANCE;
            case 22:
                MainActivityKt.openAdjusting(this.first);
                return kotlin.Unit.INSTANCE;
            case 23:
                MainActivityKt.closeFinding(this.first);
                return kotlin.Unit.INSTANCE;
            case 24:
                MainActivityKt.openImportDialog(this.first);
                return kotlin.Unit.INSTANCE;
            case 25:
                MainActivityKt.openKids(this.first);
                return kotlin.Unit.INSTANCE;
            case 26:
                MainActivityKt.closeSounds(this.first);
                return kotlin.Unit.INSTANCE;
            case 27:
                MainActivityKt.closeDropNap(this.first);
                return kotlin.Unit.INSTANCE;
            case 28:
                // Kind 28 and the default branch are the two ReportsScreenKt entries.
                ReportsScreenKt.openShareSheet(this.first);
                return kotlin.Unit.INSTANCE;
            default:
                ReportsScreenKt.closeShareSheet(this.first);
                return kotlin.Unit.INSTANCE;
        }
    }
}
