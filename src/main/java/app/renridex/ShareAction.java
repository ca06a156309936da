/*
 * A zero-argument action that sets its stored MutableState to its text (the share sheet's chips)
 * or passes both to a text-click handler, selected by kind.
 */
package app.renridex;

import androidx.compose.runtime.MutableState;

public final class ShareAction implements kotlin.jvm.functions.Function0 {
    public final int kind;
    public final MutableState state;
    public final String text;

    /**
     * kind is the last parameter. Any value other than 0 or 1 selects HomeKt.toggleWakeUps.
     */
    public ShareAction(String text, MutableState state, int kind) {
        this.kind = kind;
        this.text = text;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        String it = this.text;
        switch (this.kind) {
            // The share sheet's range and kind chips.
            case 0:
            case 1:
                this.state.setValue(it);
                return kotlin.Unit.INSTANCE;
            default:
                HomeKt.toggleWakeUps(this.state, it);
                return kotlin.Unit.INSTANCE;
        }
    }
}
