/*
 * Three sky phases, DAY, SETTLING and NIGHT. Their declaration order is also the order of the
 * cached entries.
 */
package app.renridex.home;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum Sky {
    DAY,
    SETTLING,
    NIGHT;

    private static final EnumEntries<Sky> $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<Sky> getEntries() {
        return $ENTRIES;
    }
}
