/*
 * Holds up to four captured objects plus an int and, when invoked with two arguments, forwards
 * them to one of six static functions chosen by kind. Each constructor decides which types go into
 * the shared Object fields, and invoke casts them back, so what a field holds depends entirely on
 * kind. The Composer argument and the updated changed flags are always passed last.
 */
package app.renridex;

import app.renridex.home.FindingView;

import kotlin.Pair;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import java.util.List;

public final class DispatchPairLambda implements kotlin.jvm.functions.Function2 {
    /**
     * Selects the target in invoke: values 0 to 4 map to one case each, and 5 or any other value
     * reaches the default branch.
     */
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final int changed;

    /**
     * General constructor for kinds 0 to 2. Because second is typed String here, kind 5 must come
     * from the SoundState constructor, or the SoundPrefs cast in invoke throws ClassCastException.
     */
    public DispatchPairLambda(Object first, String second, Object third, Object fourth, int changed, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.changed = changed;
    }

    /**
     * Always sets kind 3, with parameters in the order second, third, fourth, first.
     */
    public DispatchPairLambda(String second, String third, Function0 fourth, Function0 first, int changed) {
        this.kind = 3;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.first = first;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composer, Object force) {
        switch (this.kind) {
            case 0:
                SettingsScreenKt.NavRow((Ic) this.first, (String) this.second, (String) this.third, (Function0) this.fourth, (androidx.compose.runtime.Composer) composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return kotlin.Unit.INSTANCE;
            case 1:
                FindingSheetKt.FindingSheet((FindingView) this.first, (String) this.second, (Function1) this.third, (Function0) this.fourth, (androidx.compose.runtime.Composer) composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return kotlin.Unit.INSTANCE;
            case 2:
                HomeKt.TogetherScreen((List) this.first, (String) this.second, (String) this.third, (HomeCallbacks) this.fourth, (androidx.compose.runtime.Composer) composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return kotlin.Unit.INSTANCE;
            case 3:
                // fourth goes before first here, mirroring the kind-3 constructor's parameter
                // order.
                KidsKt.RemoveChildSheet((String) this.second, (String) this.third, (Function0) this.fourth, (Function0) this.first, (androidx.compose.runtime.Composer) composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return kotlin.Unit.INSTANCE;
            case 4:
                PanelsKt.PRow((String) this.second, (String) this.third, (kotlin.Pair) this.first, (kotlin.jvm.functions.Function0) this.fourth, (androidx.compose.runtime.Composer) composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return kotlin.Unit.INSTANCE;
            default:
                // fourth is passed before third, matching the kind-5 constructor's parameter
                // order.
                SoundsSheetKt.Options((SoundState) this.first, (SoundPrefs) this.second, (Function0) this.fourth, (Function0) this.third, (androidx.compose.runtime.Composer) composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return kotlin.Unit.INSTANCE;
        }
    }

    /**
     * Always sets kind 4, and stores the Pair in first, where case 4 reads it.
     */
    public DispatchPairLambda(String second, String third, Pair first, Function0 fourth, int changed) {
        this.kind = 4;
        this.second = second;
        this.third = third;
        this.first = first;
        this.fourth = fourth;
        this.changed = changed;
    }

    public DispatchPairLambda(SoundState first, SoundPrefs second, Function0 fourth, Function0 third, int changed) {
        this.kind = 5;
        this.first = first;
        this.second = second;
        this.fourth = fourth;
        this.third = third;
        this.changed = changed;
    }
}
