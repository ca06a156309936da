/*
 * Wraps a single MutableState value and, on a no-argument invoke, passes it to one of thirty routines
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
    public final MutableState state;

    public DocLambda(MutableState state, int kind) {
        this.kind = kind;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        // Kinds 12 to 18 open a settings page and kinds 21 to 26 a sounds sheet view, by name.
        switch (this.kind) {
            case 0:
                this.state.setValue(null);
                return kotlin.Unit.INSTANCE;
            case 1:
                this.state.setValue(false);
                return kotlin.Unit.INSTANCE;
            case 2:
                this.state.setValue(null);
                return kotlin.Unit.INSTANCE;
            case 3:
                this.state.setValue(null);
                return kotlin.Unit.INSTANCE;
            case 4:
                this.state.setValue(false);
                return kotlin.Unit.INSTANCE;
            case 5:
                this.state.setValue(false);
                return kotlin.Unit.INSTANCE;
            case 6:
                this.state.setValue(null);
                return kotlin.Unit.INSTANCE;
            case 7:
                this.state.setValue(!(Boolean) this.state.getValue());
                return kotlin.Unit.INSTANCE;
            case 8:
                SettingsScreenKt.openDropdown(this.state);
                return kotlin.Unit.INSTANCE;
            case 9:
                SettingsScreenKt.closeDropdown(this.state);
                return kotlin.Unit.INSTANCE;
            case 10:
                SettingsScreenKt.patch(this.state, new TextActionLambda(null, 1));
                return kotlin.Unit.INSTANCE;
            case 11:
                SettingsScreenKt.openBabyPage(this.state);
                return kotlin.Unit.INSTANCE;
            case 12:
                this.state.setValue("family");
                return kotlin.Unit.INSTANCE;
            case 13:
                this.state.setValue("schedule");
                return kotlin.Unit.INSTANCE;
            case 14:
                this.state.setValue("alerts");
                return kotlin.Unit.INSTANCE;
            case 15:
                this.state.setValue("feeds");
                return kotlin.Unit.INSTANCE;
            case 16:
                this.state.setValue("look");
                return kotlin.Unit.INSTANCE;
            case 17:
                this.state.setValue("data");
                return kotlin.Unit.INSTANCE;
            case 18:
                this.state.setValue("about");
                return kotlin.Unit.INSTANCE;
            case 19:
                SettingsScreenKt.patch(this.state, new TextActionLambda(null, 5));
                return kotlin.Unit.INSTANCE;
            case 20:
                SoundsMeterKt.dismissSources(this.state);
                return kotlin.Unit.INSTANCE;
            case 21:
                this.state.setValue("meter");
                return kotlin.Unit.INSTANCE;
            case 22:
                this.state.setValue("options");
                return kotlin.Unit.INSTANCE;
            case 23:
                this.state.setValue("player");
                return kotlin.Unit.INSTANCE;
            case 24:
                this.state.setValue("match");
                return kotlin.Unit.INSTANCE;
            case 25:
                this.state.setValue("meter");
                return kotlin.Unit.INSTANCE;
            case 26:
                this.state.setValue("player");
                return kotlin.Unit.INSTANCE;
            case 27:
                this.state.setValue(null);
                return kotlin.Unit.INSTANCE;
            case 28:
                this.state.setValue(false);
                return kotlin.Unit.INSTANCE;
            // Any kind of 29 or above, and any negative kind, sets true.
            default:
                this.state.setValue(true);
                return kotlin.Unit.INSTANCE;
        }
    }
}
