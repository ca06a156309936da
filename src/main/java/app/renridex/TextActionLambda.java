/*
 * Binds one string at construction and, given one argument at invoke, passes both to one of twelve
 * functions. Most of them patch a B3.B_2 with the string; case 9 takes a y0.r_2, and the default
 * loads the string into a WebView.
 */
package app.renridex;

import V2.c_2;

import android.webkit.WebView;

public final class TextActionLambda implements c_2 {
    // selects which lambda body invoke runs
    public final int classId;
    public final String text;

    /**
     * The string is not inspected here; it goes unchanged to whichever function classId selects.
     */
    public TextActionLambda(String str, int i) {
        this.classId = i;
        this.text = str;
    }

    @Override // V2.c_2
    public final Object invoke(Object obj) {
        switch (this.classId) {
            case 0:
                return SettingsScreenKt$SettingsScreen$5$10.applyNapMode(text, (B3.B_2) obj);
            case 1:
                return SettingsScreenKt$SettingsScreen$5$11.applyWakeGoal(text, (B3.B_2) obj);
            case 2:
                return SettingsScreenKt$SettingsScreen$5$11.applyEarliestWake(text, (B3.B_2) obj);
            case 3:
                return SettingsScreenKt$SettingsScreen$5$11.applyBedtimeModeFrom(text, (B3.B_2) obj);
            case 4:
                return SettingsScreenKt$SettingsScreen$5$17.applyFeedUnit(text, (B3.B_2) obj);
            // Cases 5 to 8 all call into the same SettingsScreen$5$7 group and differ only in
            // which patch they use.
            case 5:
                return SettingsScreenKt$SettingsScreen$5$7.patchDueDate(text, (B3.B_2) obj);
            case 6:
                return SettingsScreenKt$SettingsScreen$5$7.patchBirthDate(text, (B3.B_2) obj);
            case 7:
                return SettingsScreenKt$SettingsScreen$5$7.patchBabyName(text, (B3.B_2) obj);
            case 8:
                return SettingsScreenKt$SettingsScreen$5$7.patchBabySex(text, (B3.B_2) obj);
            case 9:
                androidx.compose.ui.semantics.SemanticsPropertiesKt.setContentDescription((androidx.compose.ui.semantics.SemanticsPropertyReceiver) obj, text);
                return kotlin.Unit.INSTANCE;
            case 10:
                return MainActivityKt.applySetting(text, (B3.B_2) obj);
            // classId 11 and any value outside 0–10 reach this branch, which casts the argument to
            // WebView.
            default:
                return ShareKt.loadSummaryHtml(text, (WebView) obj);
        }
    }
}
