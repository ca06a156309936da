/*
 * Captures up to five values plus an int and, on a two-argument invoke, forwards them with the
 * second argument unboxed to one of four functions picked by kind. The first constructor serves
 * the SettingsScreenKt rows, and the second serves the sound meter and player.
 */
package app.renridex;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import java.util.List;

public final class ListSheetLambda implements kotlin.jvm.functions.Function2 {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final kotlin.Function fifth;
    public final int changed;

    /**
     * third and fourth are stored crosswise: the List lands in the fourth field and the selected
     * value in the third, which is where cases 0 and 1 read them.
     */
    public ListSheetLambda(String first, String second, List third, Object fourth, Function1 fifth, int changed, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.fourth = third;
        this.third = fourth;
        this.fifth = fifth;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composer, Object force) {
        switch (this.kind) {
            case 0:
                // Case 0 casts the selected value to String, while case 1 passes it as a plain
                // Object.
                SettingsScreenKt.SegRow((String) this.first, (String) this.second, (List) this.fourth, (String) this.third, (Function1) this.fifth, (androidx.compose.runtime.Composer) composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return kotlin.Unit.INSTANCE;
            case 1:
                SettingsScreenKt.ChoiceRow((String) this.first, (String) this.second, (List) this.fourth, this.third, (Function1) this.fifth, (androidx.compose.runtime.Composer) composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return kotlin.Unit.INSTANCE;
            case 2:
                // fourth is passed before fifth, both as Function0.
                SoundsMeterKt.MeterView((androidx.compose.foundation.layout.ColumnScope) this.first, (SoundState) this.second, (SoundPrefs) this.third, (Function0) this.fourth, (Function0) this.fifth, (androidx.compose.runtime.Composer) composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return kotlin.Unit.INSTANCE;
            default:
                // Kind 3, and any kind not matched above, reaches player, which casts third,
                // fourth and fifth to Function0.
                SoundsSheetKt.Player((SoundState) this.first, (SoundPrefs) this.second, (Function0) this.third, (Function0) this.fourth, (Function0) this.fifth, (androidx.compose.runtime.Composer) composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return kotlin.Unit.INSTANCE;
        }
    }

    /**
     * Used for kinds 2 and 3. Fields are stored as given, with no crosswise swap.
     */
    public ListSheetLambda(Object first, Object second, Object third, Function0 fourth, Function0 fifth, int changed, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
        this.changed = changed;
    }
}
