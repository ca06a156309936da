/*
 * Wraps a single d0_2 value and, on a no-argument invoke, passes it to one of thirty routines
 * chosen by kind. These cover dismissing backup, drive-sync and main-screen dialogs, opening and
 * closing a settings dropdown, moving between settings pages, and switching the sounds sheet
 * between its player, meter, options and match views. Every case passes the same field, so a
 * separate instance is needed for each kind.
 */
package app.renridex;

import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function0;

public final class DocLambda implements Function0 {
    public final int kind;
    public final MutableState doc;

    public DocLambda(MutableState doc, int kind) {
        this.kind = kind;
        this.doc = doc;
    }

    @Override
    public final Object invoke() {
        // Kinds 13 to 16 all call members of SettingsScreenKt$SettingsScreen$5$5, and kinds 21 to
        // 26 all call SoundsSheetKt$SoundsSheet$2. Renumbering kinds must therefore keep each
        // number paired with the same target wherever instances are created.
        switch (this.kind) {
            case 0:
                this.doc.setValue(null);
                return kotlin.Unit.INSTANCE;
            case 1:
                this.doc.setValue(false);
                return kotlin.Unit.INSTANCE;
            case 2:
                this.doc.setValue(null);
                return kotlin.Unit.INSTANCE;
            case 3:
                this.doc.setValue(null);
                return kotlin.Unit.INSTANCE;
            case 4:
                this.doc.setValue(false);
                return kotlin.Unit.INSTANCE;
            case 5:
                this.doc.setValue(false);
                return kotlin.Unit.INSTANCE;
            case 6:
                this.doc.setValue(null);
                return kotlin.Unit.INSTANCE;
            case 7:
                this.doc.setValue(!(Boolean) this.doc.getValue());
                return kotlin.Unit.INSTANCE;
            case 8:
                SettingsScreenKt.openDropdown(this.doc);
                return kotlin.Unit.INSTANCE;
            case 9:
                SettingsScreenKt.closeDropdown(this.doc);
                return kotlin.Unit.INSTANCE;
            case 10:
                SettingsScreenKt.patch(this.doc, new TextActionLambda(null, 1));
                return kotlin.Unit.INSTANCE;
            case 11:
                SettingsScreenKt.openBabyPage(this.doc);
                return kotlin.Unit.INSTANCE;
            case 12:
                this.doc.setValue("family");
                return kotlin.Unit.INSTANCE;
            case 13:
                this.doc.setValue("schedule");
                return kotlin.Unit.INSTANCE;
            case 14:
                this.doc.setValue("alerts");
                return kotlin.Unit.INSTANCE;
            case 15:
                this.doc.setValue("feeds");
                return kotlin.Unit.INSTANCE;
            case 16:
                this.doc.setValue("look");
                return kotlin.Unit.INSTANCE;
            case 17:
                this.doc.setValue("data");
                return kotlin.Unit.INSTANCE;
            case 18:
                this.doc.setValue("about");
                return kotlin.Unit.INSTANCE;
            case 19:
                SettingsScreenKt.patch(this.doc, new TextActionLambda(null, 5));
                return kotlin.Unit.INSTANCE;
            case 20:
                SoundsMeterKt.dismissSources(this.doc);
                return kotlin.Unit.INSTANCE;
            case 21:
                this.doc.setValue("meter");
                return kotlin.Unit.INSTANCE;
            case 22:
                this.doc.setValue("options");
                return kotlin.Unit.INSTANCE;
            case 23:
                this.doc.setValue("player");
                return kotlin.Unit.INSTANCE;
            case 24:
                this.doc.setValue("match");
                return kotlin.Unit.INSTANCE;
            case 25:
                this.doc.setValue("meter");
                return kotlin.Unit.INSTANCE;
            case 26:
                this.doc.setValue("player");
                return kotlin.Unit.INSTANCE;
            case 27:
                this.doc.setValue(null);
                return kotlin.Unit.INSTANCE;
            case 28:
                this.doc.setValue(false);
                return kotlin.Unit.INSTANCE;
            // Any kind of 29 or above, and any negative kind, reaches DriveSyncUiKt.showOffer.
            default:
                this.doc.setValue(true);
                return kotlin.Unit.INSTANCE;
        }
    }
}
