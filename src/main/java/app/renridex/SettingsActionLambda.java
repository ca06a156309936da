/*
 * Captures a Settings, a state object and a Context, so one class can launch any of four
 * time pickers through SettingsScreenKt.pickTime; classId chooses which.
 */
package app.renridex;

import androidx.compose.runtime.MutableState;

import android.content.Context;

import app.renridex.core.Settings;

public final class SettingsActionLambda implements kotlin.jvm.functions.Function0 {
    // selects which lambda body invoke runs
    public final int classId;
    public final Context context;
    public final MutableState state;
    public final Settings settings;

    /**
     * Arguments arrive as settings, state, context and classId, and every target takes the first
     * three in that same order.
     */
    public SettingsActionLambda(Settings settings, MutableState state, Context context, int classId) {
        this.classId = classId;
        this.settings = settings;
        this.state = state;
        this.context = context;
    }

    @Override
    public final Object invoke() {
        switch (this.classId) {
            case 0:
                // The goal's second picker opens from the first one's pick.
                SettingsScreenKt.pickTime(this.context, this.settings.getBedtimeEarliest(), "18:30", "Bedtime goal, from", new ContextActionLambda(this.settings, this.state, this.context, 1));
                return kotlin.Unit.INSTANCE;
            case 1:
                SettingsScreenKt.pickTime(this.context, this.settings.getBedtimeModeFrom(), "19:00", null, new StringCallbackLambda(this.state, 15));
                return kotlin.Unit.INSTANCE;
            case 2:
                SettingsScreenKt.pickTime(this.context, this.settings.getEarliestWake(), "06:00", null, new StringCallbackLambda(this.state, 16));
                return kotlin.Unit.INSTANCE;
            // classId 3 and any unmatched value pick the wake goal.
            default:
                SettingsScreenKt.pickTime(this.context, this.settings.getWakeGoal(), "07:00", null, new StringCallbackLambda(this.state, 17));
                return kotlin.Unit.INSTANCE;
        }
    }
}
