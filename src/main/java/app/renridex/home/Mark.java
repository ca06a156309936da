/*
 * Enumerates marker kinds. Declaration order fixes their ordinals and the order of the cached
 * entry list.
 */
package app.renridex.home;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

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

    private static final EnumEntries<Mark> $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<Mark> getEntries() {
        return $ENTRIES;
    }
}
