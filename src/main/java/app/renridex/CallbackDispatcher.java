/*
 * Maps an int chosen at construction to one of thirty single-argument functions, so one class
 * stands in for many stateless callbacks: draw routines taking a0.d_2, settings patches taking
 * B3.B_2, keys over SyncFile, and HomeCallbacks handlers. No state is captured besides classId, so
 * instances with the same classId behave identically.
 */
package app.renridex;

import V2.c_2;

import app.renridex.core.Parent;
import app.renridex.core.Sleep;
import app.renridex.core.SyncFile;
import app.renridex.home.Btn;

public final class CallbackDispatcher implements c_2 {
    // selects which lambda body invoke runs
    public final int classId;

    /**
     * Meaningful values run from 0 to 29; 29 and anything outside 0–28 fall to trendsTitle, which
     * casts its argument to String.
     */
    public CallbackDispatcher(int i) {
        this.classId = i;
    }

    @Override // V2.c_2
    public final Object invoke(Object obj) {
        switch (this.classId) {
            case 0:
                return DropNapSheetKt$DropNapSheet$1.drawDashedOutline((a0.d_2) obj);
            case 1:
                DockPlaceChipKt.drawTicks((androidx.compose.ui.graphics.drawscope.DrawScope) obj);
                return kotlin.Unit.INSTANCE;
            case 2:
                DockFeedChipKt.drawBottle((androidx.compose.ui.graphics.drawscope.DrawScope) obj);
                return kotlin.Unit.INSTANCE;
            case 3:
                return ReportsScreenKt$DayTable$1.drawHeaderLine((a0.d_2) obj);
            case 4:
                return ReportsScreenKt$DayTable$1.drawFooterLine((a0.d_2) obj);
            case 5:
                return ReportsScreenKt$ListView$3.drawDashedLines((a0.d_2) obj);
            case 6:
                return ReportsScreenKt$WeekView$1.drawGridLines((a0.d_2) obj);
            case 7:
                return SettingsScreenKt$SettingsScreen$5$11.applyNoWakeGoal((B3.B_2) obj);
            case 8:
                return SettingsScreenKt$SettingsScreen$5$5.parentName((Parent) obj);
            case 9:
                return SettingsScreenKt$SettingsScreen$5$7.patchClearDueDate((B3.B_2) obj);
            // Cases 10 to 13 accept only a SyncFile and delegate to DriveSync key functions.
            case 10:
                return DriveSync.createdSortKey((SyncFile) obj);
            case 11:
                return DriveSync.devSortKey((SyncFile) obj);
            case 12:
                return DriveSync.partnerCreatedKey((SyncFile) obj);
            case 13:
                return DriveSync.partnerDevKey((SyncFile) obj);
            // Cases 14 to 21 pass the value to HomeCallbacks members. Their cast types differ
            // (Btn, String, Boolean, Sleep), so the classId must match the value the caller
            // passes.
            case 14:
                return kotlin.Unit.INSTANCE; // the default onButton: nothing to do
            case 15:
                return kotlin.Unit.INSTANCE; // the default onWhere: nothing to do
            case 16:
                return kotlin.Unit.INSTANCE; // the default onMe: nothing to do
            case 17:
                return kotlin.Unit.INSTANCE; // the default onKindThanks: nothing to do
            case 18:
                return kotlin.Unit.INSTANCE; // the default onAllKids: nothing to do
            case 19:
                return kotlin.Unit.INSTANCE; // the default onRow: nothing to do
            case 20:
                return kotlin.Unit.INSTANCE; // the default onKid: nothing to do
            case 21:
                return kotlin.Unit.INSTANCE; // the default onToggleKid: nothing to do
            case 22:
                HomeKt.drawTodayDot((androidx.compose.ui.graphics.drawscope.DrawScope) obj);
                return kotlin.Unit.INSTANCE;
            case 23:
                HomeKt.drawDockBumps((androidx.compose.ui.graphics.drawscope.DrawScope) obj);
                return kotlin.Unit.INSTANCE;
            case 24:
                HomeKt.addBtn((androidx.compose.ui.graphics.drawscope.DrawScope) obj);
                return kotlin.Unit.INSTANCE;
            case 25:
                HomeKt.drawRowKindMark((androidx.compose.ui.graphics.drawscope.DrawScope) obj);
                return kotlin.Unit.INSTANCE;
            case 26:
                return MainActivityKt.moveSleepAction((B3.B_2) obj);
            case 27:
                return ReportsScreenKt.reportsSemantics((y0.r_2) obj);
            case 28:
                return ReportsScreenKt.drawCanvas((a0.d_2) obj);
            // Because of the cast to String, a wrong classId that reaches this default throws
            // ClassCastException instead of calling a draw routine.
            default:
                return ReportsScreenKt.trendsTitle((String) obj);
        }
    }
}
