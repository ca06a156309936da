/*
 * Forwards a stored Function2 content and int, plus the Composer and int passed to invoke, to one of
 * three recompose functions chosen by kind.
 */
package app.renridex;

public final class PanelComposer implements kotlin.jvm.functions.Function2 {
    public final int kind;
    public final kotlin.jvm.functions.Function2 content;
    public final int changed;

    /**
     * As in the other binders, the first int becomes changed and the second becomes kind.
     */
    public PanelComposer(int changed, int kind, kotlin.jvm.functions.Function2 content) {
        this.kind = kind;
        this.content = content;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
        int i = (Integer) obj2;
        switch (this.kind) {
            case 0:
                PanelsKt.Panel(this.content, composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return kotlin.Unit.INSTANCE;
            case 1:
                SettingsScreenKt.Section(this.content, composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return kotlin.Unit.INSTANCE;
            // Kind 2 and any other unlisted value reach RowLine.
            default:
                SettingsScreenKt.RowLine(this.content, composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return kotlin.Unit.INSTANCE;
        }
    }
}
