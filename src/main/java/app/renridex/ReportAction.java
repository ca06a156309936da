/*
 * A zero-argument action that steps the reports screen's end date back (kind 0) or forward by a
 * stored number of days through go(), passing its states and today's date. Only the direction
 * differs.
 */
package app.renridex;

import androidx.compose.runtime.MutableState;

import java.time.LocalDate;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ReportAction implements Function0 {
    public final MutableState modeState;
    public final int kind;
    public final int days;
    public final MutableState endState;
    public final MutableState selectedDay;
    public final String today;

    /**
     * Parameters map by position: days comes first and kind last, and the three MutableState values
     * become modeState, endState and selectedDay, with today between the second
     * and third.
     */
    public ReportAction(int days, MutableState modeState, MutableState endState, String today, MutableState selectedDay, int kind) {
        this.kind = kind;
        this.days = days;
        this.modeState = modeState;
        this.endState = endState;
        this.today = today;
        this.selectedDay = selectedDay;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                {
                    ReportsScreenKt.go(this.modeState, this.today, this.endState, this.selectedDay, null, LocalDate.parse((String) this.endState.getValue()).minusDays(this.days).toString());
                    return Unit.INSTANCE;
                }
            default:
                {
                    ReportsScreenKt.go(this.modeState, this.today, this.endState, this.selectedDay, null, LocalDate.parse((String) this.endState.getValue()).plusDays(this.days).toString());
                    return Unit.INSTANCE;
                }
        }
    }
}
