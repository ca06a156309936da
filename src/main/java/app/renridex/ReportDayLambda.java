/*
 * Pairs a callback with one ReportDay so a no-argument invoke can pass that day to a bar chart
 * tip, day table selection, week view click or day list routine chosen by kind: the chart and the
 * list get the day, the table and the week view its date. Every kind of 3 or more is a list item.
 */
package app.renridex;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import app.renridex.core.ReportDay;

public final class ReportDayLambda implements Function0 {
    public final int kind;
    public final Function1 callback;
    public final ReportDay day;

    public ReportDayLambda(Function1 callback, ReportDay day, int kind) {
        this.kind = kind;
        this.callback = callback;
        this.day = day;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return this.callback.invoke(this.day);
            case 1:
                return this.callback.invoke(this.day.getDate());
            case 2:
                return this.callback.invoke(this.day.getDate());
            default:
                return this.callback.invoke(this.day);
        }
    }
}
