/*
 * Wraps an ItemCallback in a no-argument SpeechCallback. Calling invoke hands that callback to one
 * of three fixed actions chosen by kind and returns the action's result.
 */
package app.renridex;

import functions.ItemCallback;

import functions.SpeechCallback;

public final class ThunkSupplier implements SpeechCallback {
    public final int kind;
    public final ItemCallback target;

    public ThunkSupplier(ItemCallback itemCallback, int kind) {
        this.kind = kind;
        this.target = itemCallback;
    }

    @Override
    public final Object invoke() {
        // Kind 2 and any other unmatched value open naps.
        switch (this.kind) {
            case 0:
                return FindingSheetKt$FindingSheet$1.onClearGoal(this.target);
            case 1:
                return this.target.invoke(null);
            default:
                return this.target.invoke("naps");
        }
    }
}
