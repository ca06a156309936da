/*
 * Pairs a callback with one ReportDay so a no-argument invoke can pass that day to a bar chart
 * tip, day table selection, week view click or day list routine chosen by kind. Every kind of 3 or
 * more reaches dayListItem.
 */
package app.renridex;

import V2.a_2;
import V2.c_2;

import app.renridex.core.ReportDay;

public final class ReportDayLambda implements a_2 {
    public final int kind;
    public final c_2 callback;
    public final ReportDay day;

    public ReportDayLambda(c_2 callback, ReportDay day, int kind) {
        this.kind = kind;
        this.callback = callback;
        this.day = day;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return ReportsScreenKt$BarChart$1.showDayTip(this.callback, this.day);
            case 1:
                return ReportsScreenKt$DayTable$1.selectDay(this.callback, this.day);
            case 2:
                return ReportsScreenKt$WeekView$1.onDayClick(this.callback, this.day);
            default:
                return ReportsScreenKt.dayListItem(this.callback, this.day);
        }
    }
}
