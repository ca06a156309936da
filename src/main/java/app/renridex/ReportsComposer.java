/*
 * Stores every argument of a naps report (data, source, a long, two strings, a callback, an action
 * and two ints) and forwards them unchanged to either recomposeNapsReport or recomposeNapsSummary,
 * followed by the F.l_2 and int given to invoke. Both branches take the same argument list, so
 * kind alone decides the target.
 */
package app.renridex;

import V2.c_2;

import app.renridex.core.NapsData;

import p3.F_2;

public final class ReportsComposer implements V2.e_2 {
    public final int kind;
    public final NapsData data;
    public final F_2 source;
    public final long millis;
    public final String text;
    public final String otherText;
    public final c_2 callback;
    public final V2.a_2 action;
    public final int changed;
    public final int defaults;

    /**
     * The last of the three ints is kind. The first two become changed and defaults, in that
     * order.
     */
    public ReportsComposer(NapsData napsData, F_2 source, long j, String str, String str2, c_2 callback, V2.a_2 action, int i, int i2, int i3) {
        this.kind = i3;
        this.data = napsData;
        this.source = source;
        this.millis = j;
        this.text = str;
        this.otherText = str2;
        this.callback = callback;
        this.action = action;
        this.changed = i;
        this.defaults = i2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                {
                    F.l_2 composer = (F.l_2) obj;
                    int i = (Integer) obj2;
                    // Fields are typed, so no casts are needed beyond the two invoke arguments. A
                    // null second argument throws NullPointerException on unboxing.
                    return ReportsScreenKt.recomposeNapsReport(this.data, this.source, this.millis, this.text, this.otherText, this.callback, this.action, this.changed, this.defaults, composer, i);
                }
            default:
                {
                    F.l_2 composer = (F.l_2) obj;
                    int i = (Integer) obj2;
                    // Every kind except 0 selects the summary.
                    return ReportsScreenKt.recomposeNapsSummary(this.data, this.source, this.millis, this.text, this.otherText, this.callback, this.action, this.changed, this.defaults, composer, i);
                }
        }
    }
}
