/*
 * Captures one int and, on a one-argument invoke, passes it with the argument to a drawing routine
 * or a settings-applying routine. Kinds 0 and 1 expect a DrawScope argument; kind 2 and above expect a
 * JsonObjectBuilder argument.
 */
package app.renridex;

import kotlin.jvm.functions.Function1;

import androidx.compose.ui.graphics.drawscope.DrawScope;

import kotlinx.serialization.json.JsonElementBuildersKt;
import kotlinx.serialization.json.JsonObjectBuilder;

public final class IntLambda implements Function1 {
    public final int kind;
    public final int value;

    public IntLambda(int value, int kind) {
        this.kind = kind;
        this.value = value;
    }

    @Override
    public final Object invoke(Object arg) {
        switch (this.kind) {
            // The trends view's line is a grid line like the day view's hour lines.
            case 0:
            case 1:
                DayViewKt.drawHourLine((DrawScope) arg, this.value);
                return kotlin.Unit.INSTANCE;
            case 2:
                JsonElementBuildersKt.put((JsonObjectBuilder) arg, "quietMinutes", this.value);
                return kotlin.Unit.INSTANCE;
            default:
                JsonElementBuildersKt.put((JsonObjectBuilder) arg, "noNapEarlier", this.value);
                return kotlin.Unit.INSTANCE;
        }
    }
}
