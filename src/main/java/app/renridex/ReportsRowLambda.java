/*
 * Captures a report, a start time, a zone, a name, a callback and an index. On a two-argument
 * invoke it adds the caller's scope and integer flags and forwards everything to one of two trends
 * rendering routines in ReportsScreenKt.
 */
package app.renridex;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import app.renridex.core.Report;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlinx.datetime.TimeZone;

public final class ReportsRowLambda implements Function2 {
    public final int kind;
    public final Report report;
    public final long start;
    public final TimeZone zone;
    public final String name;
    public final Function1 callback;
    public final int index;

    public ReportsRowLambda(Report report, long start, TimeZone zone, String name, Function1 callback, int index, int kind) {
        this.kind = kind;
        this.report = report;
        this.start = start;
        this.zone = zone;
        this.name = name;
        this.callback = callback;
        this.index = index;
    }

    @Override
    public final Object invoke(Object composer, Object force) {
        switch (this.kind) {
            case 0:
                ReportsScreenKt.TrendsView(this.report, this.start, this.zone, this.name, this.callback, (Composer) composer, RecomposeScopeImplKt.updateChangedFlags(this.index | 1));
                return Unit.INSTANCE;
            default:
                ReportsScreenKt.TrendsView(this.report, this.start, this.zone, this.name, this.callback, (Composer) composer, RecomposeScopeImplKt.updateChangedFlags(this.index | 1));
                return Unit.INSTANCE;
        }
    }
}
