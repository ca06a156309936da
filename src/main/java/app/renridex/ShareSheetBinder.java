/*
 * Holds an action and an int, and when invoked with an F.l_2 and a boxed int, forwards all four to
 * one of two recomposeSheet functions picked by kind.
 */
package app.renridex;

public final class ShareSheetBinder implements V2.e_2 {
    public final int kind;
    public final V2.a_2 action;
    public final int changed;

    /**
     * The first int is stored as changed and the second as kind, so swapping them silently picks
     * the wrong branch.
     */
    public ShareSheetBinder(int i, int i2, V2.a_2 action) {
        this.kind = i2;
        this.action = action;
        this.changed = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        F.l_2 composer = (F.l_2) obj;
        int i = (Integer) obj2;
        switch (this.kind) {
            case 0:
                return ShareKt.recomposeSheet(this.action, this.changed, composer, i);
            default:
                return SoundsSheetKt.recomposeSheet(this.action, this.changed, composer, i);
        }
    }
}
