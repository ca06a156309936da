/*
 * A zero-argument action that hands its stored c_2 callback and text to one of four click handlers
 * selected by kind, returning that handler's result.
 */
package app.renridex;

import V2.c_2;

public final class PanelAction implements V2.a_2 {
    public final c_2 callback;
    public final int kind;
    public final String text;

    /**
     * kind is the last parameter but is assigned first. The callback and text never change after
     * construction.
     */
    public PanelAction(c_2 callback, String str, int i) {
        this.kind = i;
        this.callback = callback;
        this.text = str;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return this.callback.invoke(this.text);
            case 1:
                return this.callback.invoke(this.text);
            case 2:
                return SettingsScreenKt$SegRow$1.onSegmentClick(this.callback, this.text);
            // Kind 3 and any other unlisted value reach onOptionClick.
            default:
                WelcomeKt.onOptionClick(this.callback, this.text);
                return kotlin.Unit.INSTANCE;
        }
    }
}
