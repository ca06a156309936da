/*
 * Captures up to five values plus an int and, on a two-argument invoke, forwards them with the
 * second argument unboxed to one of four functions picked by kind. The first constructor serves
 * the SettingsScreenKt rows, and the second serves the sound meter and player.
 */
package app.renridex;

import V2.c_2;

import java.util.List;

public final class ListSheetLambda implements V2.e_2 {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final H2.e_2 fifth;
    public final int index;

    /**
     * third and fourth are stored crosswise: the List lands in the fourth field and the selected
     * value in the third, which is where cases 0 and 1 read them.
     */
    public ListSheetLambda(String first, String second, List third, Object fourth, c_2 fifth, int index, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.fourth = third;
        this.third = fourth;
        this.fifth = fifth;
        this.index = index;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        switch (this.kind) {
            case 0:
                // Case 0 casts the selected value to String, while case 1 passes it as a plain
                // Object.
                return SettingsScreenKt.segRow((String) this.first, (String) this.second, (List) this.fourth, (String) this.third, (c_2) this.fifth, this.index, (F.l_2) p1, ((Integer) p2).intValue());
            case 1:
                return SettingsScreenKt.choiceRow((String) this.first, (String) this.second, (List) this.fourth, this.third, (c_2) this.fifth, this.index, (F.l_2) p1, ((Integer) p2).intValue());
            case 2:
                // fourth is passed before fifth, both as V2.a_2.
                return SoundsMeterKt.meterViewContent((r.x_2) this.first, (SoundState) this.second, (SoundPrefs) this.third, (V2.a_2) this.fourth, (V2.a_2) this.fifth, this.index, (F.l_2) p1, ((Integer) p2).intValue());
            default:
                // Kind 3, and any kind not matched above, reaches player, which casts third,
                // fourth and fifth to V2.a_2.
                return SoundsSheetKt.player((SoundState) this.first, (SoundPrefs) this.second, (V2.a_2) this.third, (V2.a_2) this.fourth, (V2.a_2) this.fifth, this.index, (F.l_2) p1, ((Integer) p2).intValue());
        }
    }

    /**
     * Used for kinds 2 and 3. Fields are stored as given, with no crosswise swap.
     */
    public ListSheetLambda(Object first, Object second, Object third, V2.a_2 fourth, V2.a_2 fifth, int index, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
        this.index = index;
    }
}
