/*
 * Immutable set of three boolean flags, wakings, awake and short, fixed at construction.
 */
package app.renridex.core;

final class Rough {
    private final boolean wakings;
    private final boolean awake;
    private final boolean isShort;

    public Rough(boolean wakings, boolean awake, boolean isShort) {
        this.wakings = wakings;
        this.awake = awake;
        this.isShort = isShort;
    }

    public final boolean getAwake() {
        return awake;
    }

    /**
     * The getter is named getShort while the field is isShort, because short is a reserved word in
     * Java.
     */
    public final boolean getShort() {
        return isShort;
    }

    public final boolean getWakings() {
        return wakings;
    }
}
