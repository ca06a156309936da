/*
 * Maps an int chosen at construction to one of thirty single-argument functions, so one class
 * stands in for many stateless callbacks: draw routines taking DrawScope, settings patches taking
 * JsonObjectBuilder, keys over SyncFile, and HomeCallbacks handlers. No state is captured besides classId, so
 * instances with the same classId behave identically.
 */
package app.renridex;

import androidx.compose.ui.graphics.drawscope.DrawScope;

import app.renridex.core.Parent;
import app.renridex.core.Sleep;
import app.renridex.core.SyncFile;
import app.renridex.home.Btn;

public final class CallbackDispatcher implements kotlin.jvm.functions.Function1 {
    // selects which lambda body invoke runs
    public final int classId;

    /**
     * Meaningful values run from 0 to 29; 29 and anything outside 0–28 fall to onDay, which
     * casts its argument to String.
     */
    public CallbackDispatcher(int i) {
        this.classId = i;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.classId) {
            case 0:
                DropNapSheetKt.drawDashedOutline((DrawScope) obj);
                return kotlin.Unit.INSTANCE;
            case 1:
                DockPlaceChipKt.drawPlaceChevron((DrawScope) obj);
                return kotlin.Unit.INSTANCE;
            case 2:
                DockFeedChipKt.drawBottle((DrawScope) obj);
                return kotlin.Unit.INSTANCE;
            case 3:
                ReportsScreenKt.drawHeaderLine((DrawScope) obj);
                return kotlin.Unit.INSTANCE;
            case 4:
                ReportsScreenKt.drawFooterLine((DrawScope) obj);
                return kotlin.Unit.INSTANCE;
            case 5:
                ReportsScreenKt.drawDashedLines((DrawScope) obj);
                return kotlin.Unit.INSTANCE;
            case 6:
                ReportsScreenKt.drawGridLines((DrawScope) obj);
                return kotlin.Unit.INSTANCE;
            case 7:
                kotlinx.serialization.json.JsonElementBuildersKt.put((kotlinx.serialization.json.JsonObjectBuilder) obj, "wakeGoal", (String) null);
                return kotlin.Unit.INSTANCE;
            case 8:
                return ((Parent) obj).getName();
            case 9:
                kotlinx.serialization.json.JsonElementBuildersKt.put((kotlinx.serialization.json.JsonObjectBuilder) obj, "dueDate", (String) null);
                return kotlin.Unit.INSTANCE;
            // Cases 10 to 13 accept only a SyncFile and delegate to DriveSync key functions.
            case 10:
                return DriveSync.createdSortKey((SyncFile) obj);
            case 11:
                return DriveSync.devSortKey((SyncFile) obj);
            case 12:
                return DriveSync.partnerCreatedKey((SyncFile) obj);
            case 13:
                return DriveSync.partnerDevKey((SyncFile) obj);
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
                HomeKt.drawTodayDot((DrawScope) obj);
                return kotlin.Unit.INSTANCE;
            case 23:
                HomeKt.drawDockBumps((DrawScope) obj);
                return kotlin.Unit.INSTANCE;
            case 24:
                HomeKt.drawPlus((DrawScope) obj);
                return kotlin.Unit.INSTANCE;
            case 25:
                HomeKt.drawRowKindMark((DrawScope) obj);
                return kotlin.Unit.INSTANCE;
            case 26:
                MainActivityKt.quietTimePatch((kotlinx.serialization.json.JsonObjectBuilder) obj);
                return kotlin.Unit.INSTANCE;
            case 27:
                androidx.compose.ui.semantics.SemanticsPropertiesKt.setContentDescription((androidx.compose.ui.semantics.SemanticsPropertyReceiver) obj, "Close");
                return kotlin.Unit.INSTANCE;
            case 28:
                ReportsScreenKt.drawCloseChevron((DrawScope) obj);
                return kotlin.Unit.INSTANCE;
            // Because of the cast to String, a wrong classId that reaches this default throws
            // ClassCastException instead of calling a draw routine.
            default:
                String day = (String) obj; // the trends table's onDay: nothing to do
                return kotlin.Unit.INSTANCE;
        }
    }
}
