/*
 * Immutable record of one integer count and seven doubles, all fixed at construction and returned
 * unchanged by getters.
 */
package app.renridex.core;

final class Half {
    /**
     * Read through getN rather than a getter named after the field.
     */
    private final int count;
    private final double awake;
    private final double wakings;
    private final double first;
    private final double total;
    private final double asleep;
    private final double from;
    private final double to;

    /**
     * Parameters come in the order n, awake, wakings, first, total, asleep, from, to. Callers must
     * match this order by position, because swapping two of the doubles still compiles.
     */
    public Half(int n, double awake, double wakings, double first, double total, double asleep, double from, double to) {
        this.count = n;
        this.awake = awake;
        this.wakings = wakings;
        this.first = first;
        this.total = total;
        this.asleep = asleep;
        this.from = from;
        this.to = to;
    }

    public final double getAsleep() {
        return asleep;
    }

    public final double getAwake() {
        return awake;
    }

    public final double getFirst() {
        return first;
    }

    public final double getFrom() {
        return from;
    }

    public final int getN() {
        return count;
    }

    public final double getTo() {
        return to;
    }

    public final double getTotal() {
        return total;
    }

    public final double getWakings() {
        return wakings;
    }
}
