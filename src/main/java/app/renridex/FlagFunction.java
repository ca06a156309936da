/*
 * Captures a boolean and, on invoke, passes it along with the single argument to either a log-feed
 * parameter builder or a speaker drawing routine. The argument is cast to the type that routine
 * expects, so a mismatched argument throws ClassCastException.
 */
package app.renridex;

import androidx.compose.ui.graphics.drawscope.DrawScope;

import kotlinx.serialization.json.JsonElementBuildersKt;
import kotlinx.serialization.json.JsonObjectBuilder;

import kotlin.jvm.functions.Function1;

public final class FlagFunction implements Function1 {
    public final int kind;
    public final boolean flag;

    public FlagFunction(int kind, boolean flag) {
        this.kind = kind;
        this.flag = flag;
    }

    @Override
    public final Object invoke(Object value) {
        switch (this.kind) {
            case 0:
                JsonElementBuildersKt.put((JsonObjectBuilder) value, "logFeeds", this.flag);
                return kotlin.Unit.INSTANCE;
            default:
                SoundsSheetKt.drawSpeaker(this.flag, (DrawScope) value);
                return kotlin.Unit.INSTANCE;
        }
    }
}
