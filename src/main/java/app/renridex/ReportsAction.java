/*
 * A zero-argument action that makes a state holding its stored text through WelcomeKt.stepState,
 * whatever the kind.
 */
package app.renridex;

public final class ReportsAction implements kotlin.jvm.functions.Function0 {
    public final int kind;
    public final String text;

    public ReportsAction(String text, int kind) {
        this.kind = kind;
        this.text = text;
    }

    @Override
    public final Object invoke() {
        // stepState only wraps the text in a new state.
        String text = this.text;

        // Each kind is a remembered state's first value (the reports' tab, range and day, a settings
        // text, a welcome text): a state holding the text.
        return WelcomeKt.stepState(text);
    }
}
