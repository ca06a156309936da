/*
 * Enumerates row kinds. The entry list is computed once at class initialisation, and the same
 * instance is returned each time.
 */
package app.renridex.home;

import entries.EntryList;
import enums.EnumSupport;

public enum RowKind {
    NAP,
    NIGHT,
    NOW,
    FEED,
    QUIET,
    SKIP;

    private static final EntryList $ENTRIES = EnumSupport.entriesOf(values());

    public static EntryList getEntries() {
        return $ENTRIES;
    }
}
