/*
 * Routes a captured ReportSummary and string to one of two report content calls: kind 0 to
 * BestChart and any other kind to BestChart. Each receives the summary, text, slot and
 * both invoke arguments in that order.
 */
package app.renridex;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import app.renridex.core.ReportSummary;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/** Composable content lambdas capturing a report summary and a string. */
public final class ReportLambda implements Function2 {
    public final int kind;
    public final ReportSummary summary;
    public final String text;
    public final int slot;

    /**
     * Kind is the last argument, after slot; both are ints, so callers must keep their order.
     */
    public ReportLambda(ReportSummary summary, String text, int slot, int kind) {
        this.kind = kind;
        this.summary = summary;
        this.text = text;
        this.slot = slot;
    }

    @Override
    public Object invoke(Object composer, Object force) {
        switch (kind) {
            case 0:
                ReportsScreenKt.BestChart(summary, text, (Composer) composer, RecomposeScopeImplKt.updateChangedFlags(slot | 1));
                return Unit.INSTANCE;
            default:
                ReportsScreenKt.BestChart(summary, text, (Composer) composer, RecomposeScopeImplKt.updateChangedFlags(slot | 1));
                return Unit.INSTANCE;
        }
    }
}
