/*
 * Forwards a captured B3.A_2 range and the slot to ReportsScreenKt.showWhereChart for kind 0, or
 * to whereChartContent for every other kind, together with both invoke arguments.
 */
package app.renridex;

/** Chart content lambdas capturing a single range value. */
public final class RangeLambda implements V2.e_2 {
    public final int kind;
    public final B3.A_2 range;
    public final int slot;

    /**
     * Arguments run range, slot, kind; the range is passed on without a cast because the field
     * keeps its declared type.
     */
    public RangeLambda(B3.A_2 range, int slot, int kind) {
        this.kind = kind;
        this.range = range;
        this.slot = slot;
    }

    @Override
    public Object invoke(Object p1, Object p2) {
        switch (kind) {
            case 0:
                return ReportsScreenKt.showWhereChart(
                        range,
                        slot,
                        (F.l_2) p1, (Integer) p2);
            default:
                return ReportsScreenKt.whereChartContent(
                        range,
                        slot,
                        (F.l_2) p1, (Integer) p2);
        }
    }
}
