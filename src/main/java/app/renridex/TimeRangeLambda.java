/*
 * Holds a long and an F_2 source, so a one-argument callback taking a B3.B_2 can call
 * MainActivityKt.editSleepTimeAction when classId is 0, or onSettingsChanged otherwise.
 */
package app.renridex;

import V2.c_2;

import p3.F_2;

public final class TimeRangeLambda implements c_2 {
    // selects which lambda body invoke runs
    public final int classId;
    public final long timestamp;
    public final F_2 source;

    /**
     * classId is the last argument; the long and the source are forwarded in that order to both
     * targets.
     */
    public TimeRangeLambda(long j, F_2 clockSource, int i) {
        this.classId = i;
        this.timestamp = j;
        this.source = clockSource;
    }

    @Override // V2.c_2
    public final Object invoke(Object obj) {
        switch (this.classId) {
            case 0:
                F_2 clockSource = this.source;
                B3.B_2 paramsBuilder = (B3.B_2) obj;
                return MainActivityKt.editSleepTimeAction(this.timestamp, clockSource, paramsBuilder);
            default:
                F_2 clockSource2 = this.source;
                B3.B_2 paramsBuilder2 = (B3.B_2) obj;
                return MainActivityKt.onSettingsChanged(this.timestamp, clockSource2, paramsBuilder2);
        }
    }
}
