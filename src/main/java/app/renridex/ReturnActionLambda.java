/*
 * Wraps a Function0 and a state in a no-argument callback. It calls MainActivityKt.runAndClose
 * when classId is 0 and ReportsScreenKt.dismissOrClose otherwise, passing both captures.
 */
package app.renridex;

import androidx.compose.runtime.MutableState;
import kotlin.jvm.functions.Function0;

public final class ReturnActionLambda implements Function0 {
    // selects which lambda body invoke runs
    public final int classId;
    public final Function0 action;
    public final MutableState state;

    /**
     * classId is the last parameter.
     */
    public ReturnActionLambda(Function0 action, MutableState state, int classId) {
        this.classId = classId;
        this.action = action;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        switch (this.classId) {
            case 0:
                MainActivityKt.runAndClose(this.action, this.state);
                return kotlin.Unit.INSTANCE;
            default:
                ReportsScreenKt.dismissOrClose(this.action, this.state);
                return kotlin.Unit.INSTANCE;
        }
    }
}
