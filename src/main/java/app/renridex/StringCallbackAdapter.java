/*
 * Wraps a one-argument callback and routes a String input together with that callback to
 * itself for variant 0 (the day/night pick) or to filterNumeric for any other variant.
 */
package app.renridex;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class StringCallbackAdapter implements Function1 {
    public final Function1 callback;
    public final int variant;

    public StringCallbackAdapter(Function1 callback, int variant) {
        this.variant = variant;
        this.callback = callback;
    }

    @Override
    public final Object invoke(Object forwardedInput) {
        switch (variant) {
            case 0:
                // A non-String input fails the cast with a ClassCastException.
                return callback.invoke((String) forwardedInput);
            default:
                FeedSheetKt.filterNumeric(callback, (String) forwardedInput);
                return Unit.INSTANCE;
        }
    }
}
