/*
 * Forwards a captured boolean flag and the slot to SoundsSheetKt.speaker together with both invoke
 * arguments; there is no kind field, so this class has a single body.
 */
package app.renridex;

/** Composable content lambda for the sounds sheet speaker. */
public final class SoundsSheetLambda implements V2.e_2 {
    public final boolean flag;
    public final int slot;

    public SoundsSheetLambda(int slot, boolean flag) {
        this.flag = flag;
        this.slot = slot;
    }

    @Override
    public Object invoke(Object p1, Object p2) {
        return SoundsSheetKt.speaker(
                flag,
                slot,
                (F.l_2) p1, (Integer) p2);
    }
}
