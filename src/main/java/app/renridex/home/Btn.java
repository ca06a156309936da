/*
 * Lists button kinds. The entry list is built once from values() when the class loads and is
 * shared by every getEntries call.
 */
package app.renridex.home;

import entries.EntryList;
import enums.EnumSupport;

public enum Btn {
    SETTLING,
    ASLEEP,
    CANCEL,
    END_NAP,
    RESUME,
    WOKE_EARLIER,
    PAUSE,
    WOKE_UP;

    private static final EntryList $ENTRIES = EnumSupport.entriesOf(values());

    public static EntryList getEntries() {
        return $ENTRIES;
    }
}
