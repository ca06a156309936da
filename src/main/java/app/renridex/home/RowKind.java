/*
 * Enumerates row kinds. The entry list is computed once at class initialisation, and the same
 * instance is returned each time.
 */
package app.renridex.home;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum RowKind {
    NAP,
    NIGHT,
    NOW,
    FEED,
    QUIET,
    SKIP;

    private static final EnumEntries<RowKind> $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<RowKind> getEntries() {
        return $ENTRIES;
    }
}
