/*
 * Wraps a Function1 in a no-argument Function0. Calling invoke hands that callback to one
 * of three fixed actions chosen by kind and returns the action's result.
 */
package app.renridex;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class ThunkSupplier implements Function0 {
    public final int kind;
    public final Function1 target;

    public ThunkSupplier(Function1 target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke() {
        // Kind 2 and any other unmatched value open naps.
        switch (this.kind) {
            case 0:
                return this.target.invoke(null);
            case 1:
                return this.target.invoke(null);
            default:
                return this.target.invoke("naps");
        }
    }
}
