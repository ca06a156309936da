/*
 * Sends the same captures, a Report, a time in milliseconds, a p3.TimeZone handle, a Function1 callback and a
 * slot, to one of four ReportsScreenKt content calls chosen by kind: 0 DayView2, 1 showDayView, 2
 * nightChart, and any other value showNightChart. All four take the arguments in the same order,
 * followed by both invoke arguments, so only those two are cast.
 */
package app.renridex;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;


import app.renridex.core.Report;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlinx.datetime.TimeZone;

/** Report content lambdas capturing a report, a time and a callback. */
public final class ReportCallbackLambda implements Function2 {
    public final int kind;
    public final Report report;
    public final long millis;
    public final TimeZone handle;
    public final Function1 callback;
    public final int slot;

    /**
     * Kind is the last argument, directly after slot.
     */
    public ReportCallbackLambda(Report report, long millis, TimeZone handle, Function1 callback, int slot, int kind) {
        this.kind = kind;
        this.report = report;
        this.millis = millis;
        this.handle = handle;
        this.callback = callback;
        this.slot = slot;
    }

    @Override
    public Object invoke(Object p1, Object p2) {
        switch (kind) {
            case 0:
                DayViewKt.DayView(report, millis, handle, callback, (Composer) p1, RecomposeScopeImplKt.updateChangedFlags(slot | 1));
                return Unit.INSTANCE;
            case 1:
                DayViewKt.DayView(report, millis, handle, callback, (Composer) p1, RecomposeScopeImplKt.updateChangedFlags(slot | 1));
                return Unit.INSTANCE;
            case 2:
                ReportsScreenKt.NightChart(report, millis, handle, callback, (Composer) p1, RecomposeScopeImplKt.updateChangedFlags(slot | 1));
                return Unit.INSTANCE;
            default:
                ReportsScreenKt.NightChart(report, millis, handle, callback, (Composer) p1, RecomposeScopeImplKt.updateChangedFlags(slot | 1));
                return Unit.INSTANCE;
        }
    }
}
