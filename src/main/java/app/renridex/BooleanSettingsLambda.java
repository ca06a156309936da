/*
 * Captures a Context, two state objects and an ActivityResultLauncher so that a Boolean toggle can call
 * statusRequest when classId is 0, or alertsRequest otherwise, with the same captures in
 * the same order.
 */
package app.renridex;

import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function1;

import android.content.Context;

public final class BooleanSettingsLambda implements Function1 {
    // selects which lambda body invoke runs
    public final int classId;
    public final Context context;
    public final MutableState firstState;
    public final androidx.activity.result.ActivityResultLauncher promptLauncher;
    public final MutableState secondState;

    public BooleanSettingsLambda(Context context, MutableState firstState, androidx.activity.result.ActivityResultLauncher promptLauncher, MutableState secondState, int classId) {
        this.classId = classId;
        this.context = context;
        this.firstState = firstState;
        this.promptLauncher = promptLauncher;
        this.secondState = secondState;
    }

    @Override
    public final Object invoke(Object obj) {
        int i = this.classId;
        // The Boolean is unboxed before the switch, so a non-Boolean or null argument fails for
        // every classId before any handler runs.
        boolean want = ((Boolean) obj).booleanValue();
        switch (i) {
            case 0:
                StatusAlertRows.Companion.statusRequest(this.context, this.firstState, this.promptLauncher, this.secondState, want);
                return kotlin.Unit.INSTANCE;
            default:
                StatusAlertRows.Companion.alertsRequest(this.context, this.firstState, this.promptLauncher, this.secondState, want);
                return kotlin.Unit.INSTANCE;
        }
    }
}
