/*
 * Wraps one MutableIntState tick so a no-argument invoke() can bump it, which redraws the sounds
 * sheet; every kind does the same.
 */
package app.renridex;

import androidx.compose.runtime.MutableIntState;

public final class SoundsTickAction implements kotlin.jvm.functions.Function0 {
    public final int kind;
    public final MutableIntState state;

    public SoundsTickAction(MutableIntState state, int kind) {
        this.kind = kind;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            // The options' and the player's changes both bump the tick that redraws the sheet.
            case 0:
            default:
                this.state.setIntValue(this.state.getIntValue() + 1);
                return kotlin.Unit.INSTANCE;
        }
    }
}
