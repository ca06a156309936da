/*
 * A zero-argument action that passes its stored text to one of five single-argument click handlers
 * chosen by kind.
 */
package app.renridex;

public final class ReportsAction implements V2.a_2 {
    public final int kind;
    public final String text;

    public ReportsAction(String str, int i) {
        this.kind = i;
        this.text = str;
    }

    @Override
    public final Object invoke() {
        // The same text is forwarded unchanged to every branch.
        String uri = this.text;

        switch (this.kind) {
            case 0:
                return ReportsScreenKt.onLinkClick(uri);
            case 1:
                return ReportsScreenKt.onTextClick(uri);
            case 2:
                return ReportsScreenKt.onLabelClick(uri);
            case 3:
                return SettingsScreenKt.onLinkClick(uri);
            // Kind 4 and every other unlisted value go to WelcomeKt.onLinkClick.
            default:
                return WelcomeKt.onLinkClick(uri);
        }
    }
}
