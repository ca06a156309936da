/*
 * Wraps a one-argument callback and routes a String input together with that callback to
 * forwardLook for variant 0 or to filterNumeric for any other variant.
 */
package app.renridex;

import callbacks.Callback1;

public final class StringCallbackAdapter implements Callback1 {
    public final Callback1 callback;
    public final int variant;

    public StringCallbackAdapter(Callback1 callback, int variant) {
        this.variant = variant;
        this.callback = callback;
    }

    @Override
    public final Object invoke(Object forwardedInput) {
        switch (variant) {
            case 0:
                // A non-String input fails the cast with a ClassCastException.
                return SettingsScreenKt$SettingsScreen$5$18.forwardLook(callback, (String) forwardedInput);
            default:
                return FeedSheetKt.filterNumeric(callback, (String) forwardedInput);
        }
    }
}
