/*
 * Holds three untyped payloads and an int, and on invoke casts them to the types that one of six
 * screen functions expects, then passes them along with the two call-time arguments. classId alone
 * decides both the casts and the target. A payload stored under the wrong classId therefore fails
 * with ClassCastException at invoke, not at construction.
 */
package app.renridex;

import kotlin.jvm.functions.Function1;

import app.renridex.core.NapSide;
import app.renridex.home.KidCard;

import java.util.List;

public final class SheetDispatchLambda implements kotlin.jvm.functions.Function2 {
    // selects which lambda body invoke runs
    public final int classId;
    /**
     * Its runtime type depends on classId: it is a String in cases 0, 1, 2, 4 and the default, and
     * a KidCard in case 3.
     */
    public final Object firstPayload;

    /**
     * Holds a NapSide, String, V2.a_2, HomeCallbacks, String or List, depending on classId.
     */
    public final Object sheetPayload;

    public final Object listOfExquisitePayload;

    public final int changed;

    /**
     * The first int is changed and the second is classId, which is the reverse of the order the
     * other constructor and the other classes use.
     */
    public SheetDispatchLambda(int i, int i2, Object obj, Object obj2, Object obj3) {
        this.classId = i2;
        this.firstPayload = obj;
        this.sheetPayload = obj2;
        this.listOfExquisitePayload = obj3;
        this.changed = i;
    }

    /**
     * Always sets classId 5, which only the default branch matches, so it builds a segmentPicker
     * call; the list goes in sheetPayload and the label in firstPayload.
     */
    public SheetDispatchLambda(List list, String string, Function1 item, int i) {
        this.classId = 5;
        this.sheetPayload = list;
        this.firstPayload = string;
        this.listOfExquisitePayload = item;
        this.changed = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.classId) {
            case 0:
                String string = (String) this.firstPayload;
                NapSide napSide = (NapSide) this.sheetPayload;
                androidx.compose.ui.Modifier topLevelTileState = (androidx.compose.ui.Modifier) this.listOfExquisitePayload;
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
                int intValue = ((Integer) obj2).intValue();
                DropNapSheetKt.Side(string, napSide, topLevelTileState, composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return kotlin.Unit.INSTANCE;
            case 1:
                String string2 = (String) this.firstPayload;
                String string3 = (String) this.sheetPayload;
                Function1 item = (Function1) this.listOfExquisitePayload;
                androidx.compose.runtime.Composer composer2 = (androidx.compose.runtime.Composer) obj;
                int intValue2 = ((Integer) obj2).intValue();
                FeedSheetKt.NumField(string2, string3, item, composer2, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return kotlin.Unit.INSTANCE;
            case 2:
                String string4 = (String) this.firstPayload;
                kotlin.jvm.functions.Function0 speech = (kotlin.jvm.functions.Function0) this.sheetPayload;
                kotlin.jvm.functions.Function2 lambdaPayload = (kotlin.jvm.functions.Function2) this.listOfExquisitePayload;
                androidx.compose.runtime.Composer composer3 = (androidx.compose.runtime.Composer) obj;
                int intValue3 = ((Integer) obj2).intValue();
                HomeKt.NavIcon(string4, speech, lambdaPayload, composer3, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return kotlin.Unit.INSTANCE;
            case 3:
                KidCard detailPayload = (KidCard) this.firstPayload;
                HomeCallbacks payload = (HomeCallbacks) this.sheetPayload;
                androidx.compose.ui.Modifier topLevelTileState2 = (androidx.compose.ui.Modifier) this.listOfExquisitePayload;
                androidx.compose.runtime.Composer composer4 = (androidx.compose.runtime.Composer) obj;
                int intValue4 = ((Integer) obj2).intValue();
                HomeKt.KidCardView(detailPayload, payload, topLevelTileState2, composer4, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return kotlin.Unit.INSTANCE;
            case 4:
                String string5 = (String) this.firstPayload;
                String value = (String) this.sheetPayload;
                androidx.compose.ui.Modifier topLevelTileState3 = (androidx.compose.ui.Modifier) this.listOfExquisitePayload;
                androidx.compose.runtime.Composer composer5 = (androidx.compose.runtime.Composer) obj;
                int intValue5 = ((Integer) obj2).intValue();
                SettingsScreenKt.Label(string5, value, topLevelTileState3, composer5, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return kotlin.Unit.INSTANCE;
            // Reached for classId 5 and any value above 4. Here sheetPayload is passed as the
            // first argument and firstPayload as the second, unlike every other branch.
            default:
                List selected = (List) this.sheetPayload;
                String label = (String) this.firstPayload;
                Function1 item2 = (Function1) this.listOfExquisitePayload;
                androidx.compose.runtime.Composer composer6 = (androidx.compose.runtime.Composer) obj;
                int intValue6 = ((Integer) obj2).intValue();
                WelcomeKt.SegmentPicker(selected, label, item2, composer6, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return kotlin.Unit.INSTANCE;
        }
    }
}
