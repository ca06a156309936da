/*
 * Lists button kinds. The entry list is built once from values() when the class loads and is
 * shared by every getEntries call.
 */
package app.renridex.home;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum Btn {
    SETTLING,
    ASLEEP,
    CANCEL,
    END_NAP,
    RESUME,
    WOKE_EARLIER,
    PAUSE,
    WOKE_UP;

    private static final EnumEntries<Btn> $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<Btn> getEntries() {
        return $ENTRIES;
    }
}
