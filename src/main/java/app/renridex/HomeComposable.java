/*
 * Holds a text and an action and forwards them, with the stored int and the Composer and int given to
 * invoke, to one of four button or chip recompose functions chosen by kind.
 */
package app.renridex;

public final class HomeComposable implements kotlin.jvm.functions.Function2 {
    public final int kind;
    public final String text;
    public final kotlin.jvm.functions.Function0 action;
    public final int changed;

    /**
     * Argument order is text, action, changed, kind. The int that selects the branch comes last.
     */
    public HomeComposable(String text, kotlin.jvm.functions.Function0 action, int changed, int kind) {
        this.kind = kind;
        this.text = text;
        this.action = action;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
        int i = (Integer) obj2;
        switch (this.kind) {
            case 0:
                HomeKt.AddBtn(this.text, this.action, composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return kotlin.Unit.INSTANCE;
            case 1:
                SoundsMeterKt.MeterButton(this.text, this.action, composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return kotlin.Unit.INSTANCE;
            case 2:
                SoundsMeterKt.MeterChip(this.text, this.action, composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return kotlin.Unit.INSTANCE;
            // Kind 3 and any unlisted value select WelcomeKt.WelcomeButton.
            default:
                WelcomeKt.WelcomeButton(this.text, this.action, composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return kotlin.Unit.INSTANCE;
        }
    }
}
