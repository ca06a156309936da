/*
 * Captures a Settings, a state object and a Context, so one class can launch any of four
 * no-argument pickers in SettingsScreenKt$SettingsScreen$5$11; classId chooses which.
 */
package app.renridex;

import F.d0_2;

import android.content.Context;

import app.renridex.core.Settings;

public final class SettingsActionLambda implements V2.a_2 {
    // selects which lambda body invoke runs
    public final int classId;
    public final Context context;
    public final d0_2 state;
    public final Settings settings;

    /**
     * Arguments arrive as settings, state, context and classId, and every target takes the first
     * three in that same order.
     */
    public SettingsActionLambda(Settings s, d0_2 mutableState, Context c, int i) {
        this.classId = i;
        this.settings = s;
        this.state = mutableState;
        this.context = c;
    }

    @Override // V2.a_2
    public final Object invoke() {
        switch (this.classId) {
            case 0:
                return SettingsScreenKt$SettingsScreen$5$11.pickBedtimeEarliest(this.settings, this.state, this.context);
            case 1:
                return SettingsScreenKt$SettingsScreen$5$11.pickBedtimeModeFrom(this.settings, this.state, this.context);
            case 2:
                return SettingsScreenKt$SettingsScreen$5$11.pickEarliestWake(this.settings, this.state, this.context);
            // classId 3 and any unmatched value open pickWakeGoal.
            default:
                return SettingsScreenKt$SettingsScreen$5$11.pickWakeGoal(this.settings, this.state, this.context);
        }
    }
}
