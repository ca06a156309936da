/*
 * A zero-argument action that passes its stored d0_2 and text to a copy, share or text-click
 * handler, selected by kind.
 */
package app.renridex;

import F.d0_2;

public final class ShareAction implements V2.a_2 {
    public final int kind;
    public final d0_2 state;
    public final String text;

    /**
     * kind is the last parameter. Any value other than 0 or 1 selects HomeKt.onTextClick.
     */
    public ShareAction(String str, d0_2 mutableState, int i) {
        this.kind = i;
        this.text = str;
        this.state = mutableState;
    }

    @Override
    public final Object invoke() {
        String it = this.text;
        switch (this.kind) {
            case 0:
                return ShareKt$ShareSheet$1.onCopy(this.state, it);
            case 1:
                return ShareKt$ShareSheet$1.onShare(this.state, it);
            default:
                HomeKt.onTextClick(this.state, it);
                return kotlin.Unit.INSTANCE;
        }
    }
}
