/*
 * Stores every argument of a naps report (data, zone, a long, two strings, a callback, an action
 * and two ints) and forwards them unchanged to ReportsScreen, followed by the Composer given to
 * invoke. Both branches make the same call, so the kind does not matter.
 */
package app.renridex;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;


import app.renridex.core.NapsData;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlinx.datetime.TimeZone;

public final class ReportsComposer implements Function2 {
    public final int kind;
    public final NapsData data;
    public final TimeZone zone;
    public final long millis;
    public final String text;
    public final String otherText;
    public final Function1 callback;
    public final Function0 action;
    public final int changed;
    public final int defaults;

    /**
     * The last of the three ints is kind. The first two become changed and defaults, in that
     * order.
     */
    public ReportsComposer(NapsData data, TimeZone zone, long millis, String text, String otherText, Function1 callback, Function0 action, int changed, int defaults, int kind) {
        this.kind = kind;
        this.data = data;
        this.zone = zone;
        this.millis = millis;
        this.text = text;
        this.otherText = otherText;
        this.callback = callback;
        this.action = action;
        this.changed = changed;
        this.defaults = defaults;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                {
                    Composer composer = (Composer) obj;
                    int i = (Integer) obj2;
                    // Fields are typed, so no casts are needed beyond the two invoke arguments. A
                    // null second argument throws NullPointerException on unboxing.
                    ReportsScreenKt.ReportsScreen(this.data, this.zone, this.millis, this.text, this.otherText, this.callback, this.action, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), this.defaults);
                    return Unit.INSTANCE;
                }
            default:
                {
                    Composer composer = (Composer) obj;
                    int i = (Integer) obj2;
                    // Every kind except 0 makes the same call.
                    ReportsScreenKt.ReportsScreen(this.data, this.zone, this.millis, this.text, this.otherText, this.callback, this.action, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), this.defaults);
                    return Unit.INSTANCE;
                }
        }
    }
}
