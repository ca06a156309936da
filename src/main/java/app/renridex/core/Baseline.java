/*
 * Immutable holder for three doubles named wakings, awake and asleep. They are set once in the
 * constructor and read back through getters, and the class has no other behaviour.
 */
package app.renridex.core;

final class Baseline {
    private final double wakings;
    private final double awake;
    private final double asleep;

    public Baseline(double wakings, double awake, double asleep) {
        this.wakings = wakings;
        this.awake = awake;
        this.asleep = asleep;
    }

    public final double getAsleep() {
        return asleep;
    }

    public final double getAwake() {
        return awake;
    }

    public final double getWakings() {
        return wakings;
    }
}
