/*
 * Forwards a stored V2.e_2 content and int, plus the F.l_2 and int passed to invoke, to one of
 * three recompose functions chosen by kind.
 */
package app.renridex;

public final class PanelComposer implements V2.e_2 {
    public final int kind;
    public final V2.e_2 content;
    public final int changed;

    /**
     * As in the other binders, the first int becomes changed and the second becomes kind.
     */
    public PanelComposer(int i, int i2, V2.e_2 content) {
        this.kind = i2;
        this.content = content;
        this.changed = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        F.l_2 composer = (F.l_2) obj;
        int i = (Integer) obj2;
        switch (this.kind) {
            case 0:
                PanelsKt.Panel(this.content, composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return kotlin.Unit.INSTANCE;
            case 1:
                return SettingsScreenKt.recomposeSection(this.content, this.changed, composer, i);
            // Kind 2 and any other unlisted value reach recomposeGroup.
            default:
                return SettingsScreenKt.recomposeGroup(this.content, this.changed, composer, i);
        }
    }
}
