/*
 * Defers a report card, a report row or a time row to its recompose function, carrying a subject,
 * a long, a helper, two callbacks and an int. The first constructor takes the kind from its caller
 * and stores a Report with a TimeZone helper; the second fixes kind 2 and stores a String with two
 * actions. invoke casts the untyped slots back to the types each branch expects.
 */
package app.renridex;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import app.renridex.core.Report;

import kotlinx.datetime.TimeZone;

public final class ReportComposer implements kotlin.jvm.functions.Function2 {
    public final int kind;
    public final Object subject;
    public final long millis;
    /**
     * Holds the TimeZone for kinds 0 and 1 and a Function0 action for kind 2.
     */
    public final Object helper;
    public final Function1 callback;
    public final kotlin.Function otherCallback;
    public final int changed;

    /**
     * The caller-supplied kind selects the branch. Kinds 0 and 1 read the slots as Report and TimeZone,
     * which is what this constructor stores.
     */
    public ReportComposer(Report report, long millis, TimeZone zone, Function1 callback, Function1 otherCallback, int changed, int kind) {
        this.kind = kind;
        this.subject = report;
        this.millis = millis;
        this.helper = zone;
        this.callback = callback;
        this.otherCallback = otherCallback;
        this.changed = changed;
    }

    /**
     * Fixes kind 2. The first action lands in helper and the second in otherCallback, and the
     * time-row branch passes them in that order after the callback.
     */
    public ReportComposer(String label, long millis, Function1 callback, Function0 action, Function0 otherAction, int changed) {
        this.kind = 2;
        this.subject = label;
        this.millis = millis;
        this.callback = callback;
        this.helper = action;
        this.otherCallback = otherAction;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                {
                    // otherCallback is declared as Function and narrowed to Function1 here, which throws
                    // ClassCastException if the stored object is not a Function1.
                    ReportsScreenKt.ListView((Report) this.subject, this.millis, (kotlinx.datetime.TimeZone) this.helper, this.callback, (kotlin.jvm.functions.Function1) this.otherCallback, (androidx.compose.runtime.Composer) obj, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                    return kotlin.Unit.INSTANCE;
                }
            case 1:
                {
                    ReportsScreenKt.WeekView((Report) this.subject, this.millis, (kotlinx.datetime.TimeZone) this.helper, this.callback, (kotlin.jvm.functions.Function1) this.otherCallback, (androidx.compose.runtime.Composer) obj, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                    return kotlin.Unit.INSTANCE;
                }
            default:
                {
                    androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
                    // The subject is cast to String here because only the second constructor
                    // stores a String in it.
                    MainActivityKt.TimeRow((String) this.subject, this.millis, this.callback, (Function0) this.helper, (Function0) this.otherCallback, composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                    return kotlin.Unit.INSTANCE;
                }
        }
    }
}
