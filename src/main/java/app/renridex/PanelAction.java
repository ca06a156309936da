/*
 * A zero-argument action that hands its Function1 callback and text to one of four click handlers
 * selected by kind, returning that handler's result.
 */
package app.renridex;

import kotlin.jvm.functions.Function1;

public final class PanelAction implements kotlin.jvm.functions.Function0 {
    public final Function1 callback;
    public final int kind;
    public final String text;

    /**
     * kind is the last parameter but is assigned first. The callback and text never change after
     * construction.
     */
    public PanelAction(Function1 callback, String text, int kind) {
        this.kind = kind;
        this.callback = callback;
        this.text = text;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return this.callback.invoke(this.text);
            case 1:
                return this.callback.invoke(this.text);
            case 2:
                return this.callback.invoke(this.text);
            // Kind 3 and any other unlisted value reach onOptionClick.
            default:
                WelcomeKt.onOptionClick(this.callback, this.text);
                return kotlin.Unit.INSTANCE;
        }
    }
}
