/*
 * A zero-argument action that passes a stored index, three MutableState objects and a text to either
 * step the reports screen's end date back or forward by that index through go(). Both branches use the same argument order; only the direction
 * differs.
 */
package app.renridex;

import androidx.compose.runtime.MutableState;

import java.time.LocalDate;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ReportAction implements Function0 {
    public final MutableState dismissState$delegate;
    public final int kind;
    public final int index;
    public final MutableState secondState;
    public final MutableState thirdState;
    public final String text;

    /**
     * Parameters map by position: index comes first and kind last, and the three MutableState values
     * become dismissState$delegate, secondState and thirdState, with the text between the second
     * and third.
     */
    public ReportAction(int i, MutableState mutableState, MutableState mutableState2, String str, MutableState mutableState3, int i2) {
        this.kind = i2;
        this.index = i;
        this.dismissState$delegate = mutableState;
        this.secondState = mutableState2;
        this.text = str;
        this.thirdState = mutableState3;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                {
                    // Whatever the local names suggest, each call passes the text and then the
                    // third MutableState, after the index and the first two states.
                    String endDate = this.text;
                    MutableState startDate = this.thirdState;
                    ReportsScreenKt.go(this.dismissState$delegate, endDate, this.secondState, startDate, null, LocalDate.parse((String) this.secondState.getValue()).minusDays(this.index).toString());
                    return Unit.INSTANCE;
                }
            default:
                {
                    String endDate = this.text;
                    MutableState startDate = this.thirdState;
                    ReportsScreenKt.go(this.dismissState$delegate, endDate, this.secondState, startDate, null, LocalDate.parse((String) this.secondState.getValue()).plusDays(this.index).toString());
                    return Unit.INSTANCE;
                }
        }
    }
}
