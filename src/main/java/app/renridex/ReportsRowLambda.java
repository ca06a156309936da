/*
 * Captures a report, a start time, a filter, a title, a callback and an index. On a two-argument
 * invoke it adds the caller's scope and integer flags and forwards everything to one of two trends
 * rendering routines in ReportsScreenKt.
 */
package app.renridex;

import F.l_2;

import V2.c_2;
import V2.e_2;

import app.renridex.core.Report;

import p3.F_2;

public final class ReportsRowLambda implements e_2 {
    public final int kind;
    public final Report report;
    public final long start;
    public final F_2 filter;
    public final String title;
    public final c_2 callback;
    public final int index;

    public ReportsRowLambda(Report report, long start, F_2 filter, String title, c_2 callback, int index, int kind) {
        this.kind = kind;
        this.report = report;
        this.start = start;
        this.filter = filter;
        this.title = title;
        this.callback = callback;
        this.index = index;
    }

    @Override
    public final Object invoke(Object scope, Object flags) {
        switch (this.kind) {
            case 0:
                return ReportsScreenKt.trendsViewContent(this.report, this.start, this.filter, this.title, this.callback, this.index, (l_2) scope, ((Integer) flags).intValue());
            default:
                return ReportsScreenKt.trendsView(this.report, this.start, this.filter, this.title, this.callback, this.index, (l_2) scope, ((Integer) flags).intValue());
        }
    }
}
