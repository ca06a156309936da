/*
 * A two-argument function whose only state is kind: the no-op defaults of HomeCallbacks' onFinding
 * (kind 0) and onFeedSheet (any other kind).
 */
package app.renridex;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class PairFunction implements Function2 {
    public final int kind;

    public PairFunction(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object first, Object second) {
        switch (this.kind) {
            case 0:
                // The default onFinding: nothing to do.
                return Unit.INSTANCE;
            default:
                // The default onFeedSheet: nothing to do.
                return Unit.INSTANCE;
        }
    }
}
