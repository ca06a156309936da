/*
 * Holds one helper that parses a timestamp string to milliseconds and then formats it as clock
 * text.
 */
package app.renridex;

import app.renridex.core.TimeKt;
import app.renridex.home.HomeModelKt;

public final class SoundServiceKt {
    /** Formats a timestamp string as a clock time in the store's zone. */
    static String clock(String iso) {
        return HomeModelKt.time(TimeKt.msOf(iso), Store.INSTANCE.getZone());
    }
}
