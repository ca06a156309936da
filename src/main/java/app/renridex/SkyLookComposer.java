/*
 * Three constructors each fix kind and fill three untyped slots. invoke casts the slots back to
 * the types that constructor stored, then forwards them with two ints and the Composer and int
 * arguments to a sky, card or sheet recompose function. Because the constructor sets kind rather
 * than taking it as an argument, each instance always reaches the branch that matches how it was
 * built.
 */
package app.renridex;

// The three slots hold different argument types depending on which constructor set them.
public final class SkyLookComposer implements kotlin.jvm.functions.Function2 {
    /**
     * Only the constructors set this, and they use only the values 0, 1 and 2.
     */
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;
    public final int changed;
    public final int defaults;

    /**
     * Sets kind 2. The action goes to first and the two strings to second and third. The sheet
     * branch reads second, first, third, so the first string leads the call.
     */
    public SkyLookComposer(int changed, int defaults, kotlin.jvm.functions.Function0 onClick, String text, String label) {
        this.kind = 2;
        this.second = text;
        this.first = onClick;
        this.third = label;
        this.changed = changed;
        this.defaults = defaults;
    }

    /**
     * Sets kind 1. The content goes in second and the modifier in third, so the card branch passes
     * first, third, second to keep the action, modifier, content order.
     */
    public SkyLookComposer(kotlin.jvm.functions.Function0 action, androidx.compose.ui.Modifier modifier, kotlin.jvm.functions.Function3 content, int changed, int defaults) {
        this.kind = 1;
        this.first = action;
        this.third = modifier;
        this.second = content;
        this.changed = changed;
        this.defaults = defaults;
    }

    /**
     * Sets kind 0 with the slots in plain order: SkyLook, String, Modifier.
     */
    public SkyLookComposer(SkyLook look, String match, androidx.compose.ui.Modifier modifier, int changed, int defaults) {
        this.kind = 0;
        this.first = look;
        this.second = match;
        this.third = modifier;
        this.changed = changed;
        this.defaults = defaults;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                {
                    androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
                    int i = (Integer) obj2;
                    HomeKt.Orb((SkyLook) this.first, (String) this.second, (androidx.compose.ui.Modifier) this.third, composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), this.defaults);
                    return kotlin.Unit.INSTANCE;
                }
            case 1:
                {
                    androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
                    int i = (Integer) obj2;
                    // The slot order is swapped back here: third holds the modifier and second
                    // holds the content.
                    HomeKt.Chip((kotlin.jvm.functions.Function0) this.first, (androidx.compose.ui.Modifier) this.third, (kotlin.jvm.functions.Function3) this.second, composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), this.defaults);
                    return kotlin.Unit.INSTANCE;
                }
            default:
                {
                    androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
                    int i = (Integer) obj2;
                    // Reached only by instances built with the String constructor, the only one
                    // that sets kind 2.
                    UnlockSheetKt.TrialBanner((String) this.second, (kotlin.jvm.functions.Function0) this.first, (String) this.third, composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), this.defaults);
                    return kotlin.Unit.INSTANCE;
                }
        }
    }
}
