/*
 * Hosts three content calls that each take a slot and a count after their captures, and the kind
 * is fixed by the constructor used. Captures go into the shared first, second and callback fields,
 * whose types vary by kind, and invoke casts them back in the order each target expects. For
 * example, kind 1 passes first as NapsData, then slot before millis, then second as F_2, while
 * kind 2 passes millis first and first as V2.a_2.
 */
package app.renridex;

import V2.c_2;

import app.renridex.core.NapsData;

import p3.F_2;

/** Composable content lambdas with two int arguments; each constructor fixes the kind. */
public final class SlotLambda implements V2.e_2 {
    public final int kind;
    public final long millis;
    public final Object first;
    public final Object second;
    public final H2.e_2 callback;
    public final int slot;
    public final int count;

    /**
     * Kind 2 shape; the default branch of invoke handles it and forwards it to
     * WelcomeKt.WelcomeScreen.
     */
    public SlotLambda(long millis, V2.a_2 first, String second, c_2 callback, int slot, int count) {
        kind = 2;
        this.millis = millis;
        this.first = first;
        this.second = second;
        this.callback = callback;
        this.slot = slot;
        this.count = count;
    }

    /**
     * Kind 0 shape; the V2.e_2 callback is stored in the H2.e_2 field and cast back to V2.e_2 for
     * cardContent.
     */
    public SlotLambda(R.r_2 first, R.r_2 second, long millis, V2.e_2 callback, int slot, int count) {
        kind = 0;
        this.first = first;
        this.second = second;
        this.millis = millis;
        this.callback = callback;
        this.slot = slot;
        this.count = count;
    }

    public SlotLambda(NapsData first, int slot, long millis, F_2 second, V2.a_2 callback, int count) {
        kind = 1;
        this.first = first;
        this.slot = slot;
        this.millis = millis;
        this.second = second;
        this.callback = callback;
        this.count = count;
    }

    @Override
    public Object invoke(Object p1, Object p2) {
        switch (kind) {
            case 0:
                return ReportsScreenKt.cardContent(
                        ((R.r_2) first),
                        ((R.r_2) second),
                        millis,
                        ((V2.e_2) callback),
                        slot, count,
                        (F.l_2) p1, (Integer) p2);
            case 1:
                return ShareKt.summaryScreenUnit(
                        ((NapsData) first),
                        slot, millis,
                        ((F_2) second),
                        ((V2.a_2) callback),
                        count,
                        (F.l_2) p1, (Integer) p2);
            default:
                WelcomeKt.WelcomeScreen(
                        millis,
                        ((V2.a_2) first),
                        ((String) second),
                        ((c_2) callback),
                        (androidx.compose.runtime.Composer) p1, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(slot | 1), count);
                return kotlin.Unit.INSTANCE;
        }
    }
}
