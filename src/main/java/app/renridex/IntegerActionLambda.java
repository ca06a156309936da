/*
 * Binds an Integer and, given a JsonObjectBuilder, puts it as napCap when classId is 0 or lastNapCap
 * otherwise. The value stays boxed, so a null is passed through as is.
 */
package app.renridex;

import kotlin.jvm.functions.Function1;

import kotlinx.serialization.json.JsonElementBuildersKt;
import kotlinx.serialization.json.JsonObjectBuilder;

public final class IntegerActionLambda implements Function1 {
    // selects which lambda body invoke runs
    public final int classId;
    public final Integer value;

    public IntegerActionLambda(Integer value, int classId) {
        this.classId = classId;
        this.value = value;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.classId) {
            case 0:
                JsonElementBuildersKt.put((JsonObjectBuilder) obj, "napCap", value);
                return kotlin.Unit.INSTANCE;
            default:
                JsonElementBuildersKt.put((JsonObjectBuilder) obj, "lastNapCap", value);
                return kotlin.Unit.INSTANCE;
        }
    }
}
