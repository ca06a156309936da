/*
 * Captures a Context, two state objects and a c.i_2 so that a Boolean toggle can call
 * onStatusRequested when classId is 0, or onAlertsRequested otherwise, with the same captures in
 * the same order.
 */
package app.renridex;

import F.d0_2;

import V2.c_2;

import android.content.Context;

public final class BooleanSettingsLambda implements c_2 {
    // selects which lambda body invoke runs
    public final int classId;
    public final Context context;
    public final d0_2 firstState;
    public final c.i_2 promptLauncher;
    public final d0_2 secondState;

    public BooleanSettingsLambda(Context context, d0_2 mutableState, c.i_2 promptLauncher, d0_2 mutableState2, int i) {
        this.classId = i;
        this.context = context;
        this.firstState = mutableState;
        this.promptLauncher = promptLauncher;
        this.secondState = mutableState2;
    }

    @Override
    public final Object invoke(Object obj) {
        int i = this.classId;
        // The Boolean is unboxed before the switch, so a non-Boolean or null argument fails for
        // every classId before any handler runs.
        boolean z = ((Boolean) obj).booleanValue();
        switch (i) {
            case 0:
                return SettingsScreenKt$SettingsScreen$5$13.onStatusRequested(this.context, this.firstState, this.promptLauncher, this.secondState, z);
            default:
                return SettingsScreenKt$SettingsScreen$5$13.onAlertsRequested(this.context, this.firstState, this.promptLauncher, this.secondState, z);
        }
    }
}
