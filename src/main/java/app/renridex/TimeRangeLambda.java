/*
 * Holds a long and a TimeZone, so a one-argument callback taking a JsonObjectBuilder can call
 * MainActivityKt.keepNapPatch when classId is 0, or askLaterPatch otherwise.
 */
package app.renridex;

import kotlin.jvm.functions.Function1;

import kotlinx.datetime.TimeZone;
import kotlinx.serialization.json.JsonObjectBuilder;

public final class TimeRangeLambda implements Function1 {
    // selects which lambda body invoke runs
    public final int classId;
    public final long timestamp;
    public final TimeZone source;

    /**
     * classId is the last argument; the long and the source are forwarded in that order to both
     * targets.
     */
    public TimeRangeLambda(long timestamp, TimeZone source, int classId) {
        this.classId = classId;
        this.timestamp = timestamp;
        this.source = source;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.classId) {
            case 0:
                TimeZone clockSource = this.source;
                JsonObjectBuilder paramsBuilder = (JsonObjectBuilder) obj;
                MainActivityKt.keepNapPatch(this.timestamp, clockSource, paramsBuilder);
                return kotlin.Unit.INSTANCE;
            default:
                TimeZone clockSource2 = this.source;
                JsonObjectBuilder paramsBuilder2 = (JsonObjectBuilder) obj;
                MainActivityKt.askLaterPatch(this.timestamp, clockSource2, paramsBuilder2);
                return kotlin.Unit.INSTANCE;
        }
    }
}
