/*
 * Eight icon constants. The values() array is passed once to enumEntries, and the result is cached
 * in $ENTRIES, which getEntries returns.
 */
package app.renridex;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

enum Ic {
    Family,
    Clock,
    Bell,
    Wave,
    Moon,
    Data,
    Info,
    Key;

    private static final EnumEntries<Ic> $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<Ic> getEntries() {
        return $ENTRIES;
    }
}
