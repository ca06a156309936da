/*
 * Wraps a V2.a_2 and a state object in a no-argument callback. It calls MainActivityKt.runAndClose
 * when classId is 0 and ReportsScreenKt.runAndDismiss otherwise, passing both captures.
 */
package app.renridex;

import F.d0_2;

public final class ReturnActionLambda implements V2.a_2 {
    // selects which lambda body invoke runs
    public final int classId;
    public final V2.a_2 action;
    public final d0_2 state;

    /**
     * classId is the last parameter.
     */
    public ReturnActionLambda(V2.a_2 speechCallback, d0_2 mutableState, int i) {
        this.classId = i;
        this.action = speechCallback;
        this.state = mutableState;
    }

    @Override // V2.a_2
    public final Object invoke() {
        switch (this.classId) {
            case 0:
                return MainActivityKt.runAndClose(this.action, this.state);
            default:
                return ReportsScreenKt.runAndDismiss(this.action, this.state);
        }
    }
}
