/*
 * Takes a String argument and passes it last, after three stored MutableState objects and a stored text,
 * to go() in ReportsScreenKt, opening the day tab on that date. Both branches pass the fields in the same positional
 * order; the local variable names in each branch are only labels.
 */
package app.renridex;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ReportInvoker implements Function1 {
    public final int kind;
    public final MutableState firstState;
    public final String text;
    public final MutableState secondState;
    public final MutableState thirdState;

    /**
     * Here kind is the first parameter, unlike the dispatchers that take it last.
     */
    public ReportInvoker(int i, MutableState mutableState, MutableState mutableState2, String str, MutableState mutableState3) {
        this.kind = i;
        this.firstState = mutableState;
        this.secondState = mutableState2;
        this.text = str;
        this.thirdState = mutableState3;
    }

    @Override
    public final Object invoke(Object obj) {
        // The cast happens before the switch, so a non-String argument fails for every kind, while
        // a null passes through.
        String it = (String) obj;
        switch (this.kind) {
            case 0:
                MutableState startPath$delegate = this.firstState;
                String path = this.text;
                MutableState stateSetter = this.secondState;
                MutableState itemCallback = this.thirdState;
                ReportsScreenKt.go(startPath$delegate, path, stateSetter, itemCallback, "day", it);
                return Unit.INSTANCE;
            // Any kind other than 0 goes to handleReply.
            default:
                MutableState accessToken$delegate = this.firstState;
                String refresh = this.text;
                MutableState refreshToken$delegate = this.secondState;
                MutableState driveAvailable$delegate = this.thirdState;
                ReportsScreenKt.go(accessToken$delegate, refresh, refreshToken$delegate, driveAvailable$delegate, "day", it);
                return Unit.INSTANCE;
        }
    }
}
