/*
 * Enumerates marker kinds. Declaration order fixes their ordinals and the order of the cached
 * entry list.
 */
package app.renridex.home;

import entries.EntryList;
import enums.EnumSupport;

public enum Mark {
    SLEEP,
    LIVE,
    PLAN,
    WINDOW,
    NOW,
    WAKE_BY,
    BED,
    FEED,
    QUIET,
    BED_ALT;

    private static final EntryList $ENTRIES = EnumSupport.entriesOf(values());

    public static EntryList getEntries() {
        return $ENTRIES;
    }
}
