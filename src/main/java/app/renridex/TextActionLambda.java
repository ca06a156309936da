/*
 * Binds one string at construction and, given one argument at invoke, passes both to one of twelve
 * functions. Most put it in a JsonObjectBuilder, case 9 in a SemanticsPropertyReceiver; the default
 * loads the string into a WebView.
 */
package app.renridex;

import kotlin.jvm.functions.Function1;

import android.webkit.WebView;

import kotlinx.serialization.json.JsonElementBuildersKt;
import kotlinx.serialization.json.JsonObjectBuilder;

public final class TextActionLambda implements Function1 {
    // selects which lambda body invoke runs
    public final int classId;
    public final String text;

    /**
     * The string is not inspected here; it goes unchanged to whichever function classId selects.
     */
    public TextActionLambda(String text, int classId) {
        this.classId = classId;
        this.text = text;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.classId) {
            case 0:
                JsonElementBuildersKt.put((JsonObjectBuilder) obj, "napMode", text);
                return kotlin.Unit.INSTANCE;
            case 1:
                JsonElementBuildersKt.put((JsonObjectBuilder) obj, "wakeGoal", text);
                return kotlin.Unit.INSTANCE;
            case 2:
                JsonElementBuildersKt.put((JsonObjectBuilder) obj, "earliestWake", text);
                return kotlin.Unit.INSTANCE;
            case 3:
                JsonElementBuildersKt.put((JsonObjectBuilder) obj, "bedtimeModeFrom", text);
                return kotlin.Unit.INSTANCE;
            case 4:
                JsonElementBuildersKt.put((JsonObjectBuilder) obj, "feedUnit", text);
                return kotlin.Unit.INSTANCE;
            // Cases 5 to 8 patch the baby's dates, name and sex, and differ only in
            // which patch they use.
            case 5:
                JsonElementBuildersKt.put((JsonObjectBuilder) obj, "dueDate", text);
                return kotlin.Unit.INSTANCE;
            case 6:
                JsonElementBuildersKt.put((JsonObjectBuilder) obj, "birthDate", text);
                return kotlin.Unit.INSTANCE;
            case 7:
                // A blank name is no name.
                String name = kotlin.text.StringsKt.trim((CharSequence) text).toString();
                JsonElementBuildersKt.put((JsonObjectBuilder) obj, "babyName", name.isEmpty() ? null : name);
                return kotlin.Unit.INSTANCE;
            case 8:
                JsonElementBuildersKt.put((JsonObjectBuilder) obj, "babySex", text.isEmpty() ? null : text);
                return kotlin.Unit.INSTANCE;
            case 9:
                androidx.compose.ui.semantics.SemanticsPropertiesKt.setContentDescription((androidx.compose.ui.semantics.SemanticsPropertyReceiver) obj, text);
                return kotlin.Unit.INSTANCE;
            case 10:
                // The finding sheet's wake-up goal.
                JsonElementBuildersKt.put((JsonObjectBuilder) obj, "wakeGoal", text);
                return kotlin.Unit.INSTANCE;
            // classId 11 and any value outside 0–10 reach this branch, which casts the argument to
            // WebView.
            default:
                ((WebView) obj).loadDataWithBaseURL("file:///android_res/", text, "text/html", "utf-8", null);
                return kotlin.Unit.INSTANCE;
        }
    }
}
