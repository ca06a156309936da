/*
 * Three sky phases, DAY, SETTLING and NIGHT. Their declaration order is also the order of the
 * cached entries.
 */
package app.renridex.home;

import entries.EntryList;
import enums.EnumSupport;

public enum Sky {
    DAY,
    SETTLING,
    NIGHT;

    private static final EntryList $ENTRIES = EnumSupport.entriesOf(values());

    public static EntryList getEntries() {
        return $ENTRIES;
    }
}
