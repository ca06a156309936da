/*
 * Hosts three content calls that each take a slot and a count after their captures, and the kind
 * is fixed by the constructor used. Captures go into the shared first, second and callback fields,
 * whose types vary by kind, and invoke casts them back in the order each target expects. For
 * example, kind 1 passes first as NapsData, then slot before millis, then second as TimeZone, while
 * kind 2 passes millis first and first as Function0.
 */
package app.renridex;

import androidx.compose.ui.Modifier;

import app.renridex.core.NapsData;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlinx.datetime.TimeZone;

/** Composable content lambdas with two int arguments; each constructor fixes the kind. */
public final class SlotLambda implements Function2 {
    public final int kind;
    public final long millis;
    public final Object first;
    public final Object second;
    public final kotlin.Function callback;
    public final int slot;
    public final int count;

    /**
     * Kind 2 shape; the default branch of invoke handles it and forwards it to
     * WelcomeKt.WelcomeScreen.
     */
    public SlotLambda(long millis, Function0 first, String second, Function1 callback, int slot, int count) {
        kind = 2;
        this.millis = millis;
        this.first = first;
        this.second = second;
        this.callback = callback;
        this.slot = slot;
        this.count = count;
    }

    /**
     * Kind 0 shape; the Function2 callback is stored in the Function field and cast back to Function2 for
     * Card.
     */
    public SlotLambda(Modifier first, Modifier second, long millis, Function2 callback, int slot, int count) {
        kind = 0;
        this.first = first;
        this.second = second;
        this.millis = millis;
        this.callback = callback;
        this.slot = slot;
        this.count = count;
    }

    public SlotLambda(NapsData first, int slot, long millis, TimeZone second, Function0 callback, int count) {
        kind = 1;
        this.first = first;
        this.slot = slot;
        this.millis = millis;
        this.second = second;
        this.callback = callback;
        this.count = count;
    }

    @Override
    public Object invoke(Object composer, Object force) {
        switch (kind) {
            case 0:
                // Card's shape, before the colour, keeps its default.
                ReportsScreenKt.Card(
                        ((Modifier) first),
                        ((Modifier) second), null,
                        millis,
                        ((Function2) callback),
                        (androidx.compose.runtime.Composer) composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(slot & 0x7f | 1), (count & 3) | 4 | ((count & 4) << 1));
                return kotlin.Unit.INSTANCE;
            case 1:
                ShareKt.SummaryScreen(
                        ((NapsData) first),
                        slot, millis,
                        ((TimeZone) second),
                        ((Function0) callback),
                        (androidx.compose.runtime.Composer) composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(count | 1));
                return kotlin.Unit.INSTANCE;
            default:
                WelcomeKt.WelcomeScreen(
                        millis,
                        ((Function0) first),
                        ((String) second),
                        ((Function1) callback),
                        (androidx.compose.runtime.Composer) composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(slot | 1), count);
                return kotlin.Unit.INSTANCE;
        }
    }
}
