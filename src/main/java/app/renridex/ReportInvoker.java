/*
 * Takes a String argument and passes it last, after three stored MutableState objects and a stored text,
 * to go() in ReportsScreenKt, opening the day tab on that date. Both branches pass the fields in the same positional
 * order.
 */
package app.renridex;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ReportInvoker implements Function1 {
    public final int kind;
    public final MutableState modeState;
    public final String today;
    public final MutableState endState;
    public final MutableState selectedDay;

    /**
     * Here kind is the first parameter, unlike the dispatchers that take it last.
     */
    public ReportInvoker(int kind, MutableState modeState, MutableState endState, String today, MutableState selectedDay) {
        this.kind = kind;
        this.modeState = modeState;
        this.endState = endState;
        this.today = today;
        this.selectedDay = selectedDay;
    }

    @Override
    public final Object invoke(Object obj) {
        // The cast happens before the switch, so a non-String argument fails for every kind, while
        // a null passes through.
        String day = (String) obj;
        switch (this.kind) {
            case 0:
                ReportsScreenKt.go(this.modeState, this.today, this.endState, this.selectedDay, "day", day);
                return Unit.INSTANCE;
            // Any kind other than 0 makes the same call.
            default:
                ReportsScreenKt.go(this.modeState, this.today, this.endState, this.selectedDay, "day", day);
                return Unit.INSTANCE;
        }
    }
}
