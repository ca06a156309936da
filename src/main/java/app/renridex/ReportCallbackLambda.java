/*
 * Sends the same captures, a Report, a time in milliseconds, a TimeZone, a Function1 callback and a
 * slot, to one of four ReportsScreenKt content calls chosen by kind: 0 DayView, 1 DayView, 2
 * NightChart, and any other value NightChart. All four take the arguments in the same order,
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
    public final TimeZone zone;
    public final Function1 callback;
    public final int slot;

    /**
     * Kind is the last argument, directly after slot.
     */
    public ReportCallbackLambda(Report report, long millis, TimeZone zone, Function1 callback, int slot, int kind) {
        this.kind = kind;
        this.report = report;
        this.millis = millis;
        this.zone = zone;
        this.callback = callback;
        this.slot = slot;
    }

    @Override
    public Object invoke(Object composer, Object force) {
        switch (kind) {
            case 0:
                DayViewKt.DayView(report, millis, zone, callback, (Composer) composer, RecomposeScopeImplKt.updateChangedFlags(slot | 1));
                return Unit.INSTANCE;
            case 1:
                DayViewKt.DayView(report, millis, zone, callback, (Composer) composer, RecomposeScopeImplKt.updateChangedFlags(slot | 1));
                return Unit.INSTANCE;
            case 2:
                ReportsScreenKt.NightChart(report, millis, zone, callback, (Composer) composer, RecomposeScopeImplKt.updateChangedFlags(slot | 1));
                return Unit.INSTANCE;
            default:
                ReportsScreenKt.NightChart(report, millis, zone, callback, (Composer) composer, RecomposeScopeImplKt.updateChangedFlags(slot | 1));
                return Unit.INSTANCE;
        }
    }
}
