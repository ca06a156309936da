/*
 * Forwards a captured JsonObject range and the slot to ReportsScreenKt.WhereChart for kind 0, or
 * to WhereChart for every other kind, together with both invoke arguments.
 */
package app.renridex;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlinx.serialization.json.JsonObject;

/** Chart content lambdas capturing a single range value. */
public final class RangeLambda implements Function2 {
    public final int kind;
    public final JsonObject range;
    public final int slot;

    /**
     * Arguments run range, slot, kind; the range is passed on without a cast because the field
     * keeps its declared type.
     */
    public RangeLambda(JsonObject range, int slot, int kind) {
        this.kind = kind;
        this.range = range;
        this.slot = slot;
    }

    @Override
    public Object invoke(Object composer, Object force) {
        switch (kind) {
            case 0:
                ReportsScreenKt.WhereChart(range, (Composer) composer, RecomposeScopeImplKt.updateChangedFlags(slot | 1));
                return Unit.INSTANCE;
            default:
                ReportsScreenKt.WhereChart(range, (Composer) composer, RecomposeScopeImplKt.updateChangedFlags(slot | 1));
                return Unit.INSTANCE;
        }
    }
}
