/*
 * Sends the same captures, a Report, a time in milliseconds, a p3.F_2 handle, a c_2 callback and a
 * slot, to one of four ReportsScreenKt content calls chosen by kind: 0 DayView2, 1 showDayView, 2
 * nightChart, and any other value showNightChart. All four take the arguments in the same order,
 * followed by both invoke arguments, so only those two are cast.
 */
package app.renridex;

import V2.c_2;

import app.renridex.core.Report;

import p3.F_2;

/** Report content lambdas capturing a report, a time and a callback. */
public final class ReportCallbackLambda implements V2.e_2 {
    public final int kind;
    public final Report report;
    public final long millis;
    public final F_2 handle;
    public final c_2 callback;
    public final int slot;

    /**
     * Kind is the last argument, directly after slot.
     */
    public ReportCallbackLambda(Report report, long millis, F_2 handle, c_2 callback, int slot, int kind) {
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
                return ReportsScreenKt.DayView2(
                        report, millis, handle, callback, slot,
                        (F.l_2) p1, (Integer) p2);
            case 1:
                return ReportsScreenKt.showDayView(
                        report, millis, handle, callback, slot,
                        (F.l_2) p1, (Integer) p2);
            case 2:
                return ReportsScreenKt.nightChart(
                        report, millis, handle, callback, slot,
                        (F.l_2) p1, (Integer) p2);
            default:
                return ReportsScreenKt.showNightChart(
                        report, millis, handle, callback, slot,
                        (F.l_2) p1, (Integer) p2);
        }
    }
}
