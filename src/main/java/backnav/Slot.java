/*
 * Pairs two integers, an index and a value, both fixed at construction.
 */
package backnav;

import functions.ItemCallback;

public final class Slot {
    public final int index;
    public final int value;

    // The callback argument is accepted but not stored.
    public Slot(int index, int value, ItemCallback predicate) {
        this.index = index;
        this.value = value;
    }
}
