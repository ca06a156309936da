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
    public final Object first;

    /**
     * Holds a NapSide, String, Function0, HomeCallbacks, String or List, depending on classId.
     */
    public final Object second;

    public final Object third;

    public final int changed;

    /**
     * The first int is changed and the second is classId, which is the reverse of the order the
     * other constructor and the other classes use.
     */
    public SheetDispatchLambda(int changed, int classId, Object first, Object second, Object third) {
        this.classId = classId;
        this.first = first;
        this.second = second;
        this.third = third;
        this.changed = changed;
    }

    /**
     * Always sets classId 5, which only the default branch matches, so it builds a SegmentPicker
     * call; the list goes in second and the label in first.
     */
    public SheetDispatchLambda(List options, String value, Function1 onPick, int changed) {
        this.classId = 5;
        this.second = options;
        this.first = value;
        this.third = onPick;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.classId) {
            case 0:
                String string = (String) this.first;
                NapSide napSide = (NapSide) this.second;
                androidx.compose.ui.Modifier modifier = (androidx.compose.ui.Modifier) this.third;
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
                int intValue = ((Integer) obj2).intValue();
                DropNapSheetKt.Side(string, napSide, modifier, composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return kotlin.Unit.INSTANCE;
            case 1:
                String label = (String) this.first;
                String value = (String) this.second;
                Function1 onValueChange = (Function1) this.third;
                androidx.compose.runtime.Composer composer2 = (androidx.compose.runtime.Composer) obj;
                int intValue2 = ((Integer) obj2).intValue();
                FeedSheetKt.NumField(label, value, onValueChange, composer2, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return kotlin.Unit.INSTANCE;
            case 2:
                String description = (String) this.first;
                kotlin.jvm.functions.Function0 onClick = (kotlin.jvm.functions.Function0) this.second;
                kotlin.jvm.functions.Function2 icon = (kotlin.jvm.functions.Function2) this.third;
                androidx.compose.runtime.Composer composer3 = (androidx.compose.runtime.Composer) obj;
                int intValue3 = ((Integer) obj2).intValue();
                HomeKt.NavIcon(description, onClick, icon, composer3, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return kotlin.Unit.INSTANCE;
            case 3:
                KidCard card = (KidCard) this.first;
                HomeCallbacks callbacks = (HomeCallbacks) this.second;
                androidx.compose.ui.Modifier cardModifier = (androidx.compose.ui.Modifier) this.third;
                androidx.compose.runtime.Composer composer4 = (androidx.compose.runtime.Composer) obj;
                int intValue4 = ((Integer) obj2).intValue();
                HomeKt.KidCardView(card, callbacks, cardModifier, composer4, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return kotlin.Unit.INSTANCE;
            case 4:
                String title = (String) this.first;
                String sub = (String) this.second;
                androidx.compose.ui.Modifier labelModifier = (androidx.compose.ui.Modifier) this.third;
                androidx.compose.runtime.Composer composer5 = (androidx.compose.runtime.Composer) obj;
                int intValue5 = ((Integer) obj2).intValue();
                SettingsScreenKt.Label(title, sub, labelModifier, composer5, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return kotlin.Unit.INSTANCE;
            // Reached for classId 5 and any value above 4. Here second is passed as the
            // first argument and first as the second, unlike every other branch.
            default:
                List options = (List) this.second;
                String current = (String) this.first;
                Function1 onPick = (Function1) this.third;
                androidx.compose.runtime.Composer composer6 = (androidx.compose.runtime.Composer) obj;
                int intValue6 = ((Integer) obj2).intValue();
                WelcomeKt.SegmentPicker(options, current, onPick, composer6, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return kotlin.Unit.INSTANCE;
        }
    }
}
