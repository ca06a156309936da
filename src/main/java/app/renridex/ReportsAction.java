/*
 * A zero-argument action that passes its stored text to one of five single-argument click handlers
 * chosen by kind.
 */
package app.renridex;

public final class ReportsAction implements kotlin.jvm.functions.Function0 {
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

        // Each kind is a remembered state's first value (the reports' tab, range and day, a settings
        // text, a welcome text): a state holding the text.
        return WelcomeKt.stepState(uri);
    }
}
