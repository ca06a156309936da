/*
 * Eight icon constants. The values() array is passed once to a.a_2.p, and the result is cached in
 * $ENTRIES, which getEntries returns.
 */
package app.renridex;

enum IconKind {
    Family,
    Clock,
    Bell,
    Wave,
    Moon,
    Data,
    Info,
    Key;

    private static final P2.a_2 $ENTRIES = a.a_2.p(values());

    public static P2.a_2 getEntries() {
        return $ENTRIES;
    }
}
