/*
 * Takes a String argument and passes it last, after three stored d0_2 objects and a stored text,
 * to one of two ReportsScreenKt handlers. Both branches pass the fields in the same positional
 * order; the local variable names in each branch are only labels.
 */
package app.renridex;

import F.d0_2;

import V2.c_2;

public final class ReportInvoker implements c_2 {
    public final int kind;
    public final d0_2 firstState;
    public final String text;
    public final d0_2 secondState;
    public final d0_2 thirdState;

    /**
     * Here kind is the first parameter, unlike the dispatchers that take it last.
     */
    public ReportInvoker(int i, d0_2 mutableState, d0_2 mutableState2, String str, d0_2 mutableState3) {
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
                d0_2 startPath$delegate = this.firstState;
                String path = this.text;
                d0_2 stateSetter = this.secondState;
                d0_2 itemCallback = this.thirdState;
                return ReportsScreenKt.handleResult(startPath$delegate, path, stateSetter, itemCallback, it);
            // Any kind other than 0 goes to handleReply.
            default:
                d0_2 accessToken$delegate = this.firstState;
                String refresh = this.text;
                d0_2 refreshToken$delegate = this.secondState;
                d0_2 driveAvailable$delegate = this.thirdState;
                return ReportsScreenKt.handleReply(accessToken$delegate, refresh, refreshToken$delegate, driveAvailable$delegate, it);
        }
    }
}
