/*
 * A zero-argument action that passes a stored index, three d0_2 objects and a text to either
 * onItemClick or onItemConfirm. Both branches use the same argument order; only the target method
 * differs.
 */
package app.renridex;

import F.d0_2;

public final class ReportAction implements V2.a_2 {
    public final d0_2 dismissState$delegate;
    public final int kind;
    public final int index;
    public final d0_2 secondState;
    public final d0_2 thirdState;
    public final String text;

    /**
     * Parameters map by position: index comes first and kind last, and the three d0_2 values
     * become dismissState$delegate, secondState and thirdState, with the text between the second
     * and third.
     */
    public ReportAction(int i, d0_2 mutableState, d0_2 mutableState2, String str, d0_2 mutableState3, int i2) {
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
                    // third d0_2, after the index and the first two states.
                    String endDate = this.text;
                    d0_2 startDate = this.thirdState;
                    return ReportsScreenKt.onItemClick(this.index, this.dismissState$delegate, this.secondState, endDate, startDate);
                }
            default:
                {
                    String endDate = this.text;
                    d0_2 startDate = this.thirdState;
                    return ReportsScreenKt.onItemConfirm(this.index, this.dismissState$delegate, this.secondState, endDate, startDate);
                }
        }
    }
}
