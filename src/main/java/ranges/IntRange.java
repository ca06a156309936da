/*
 * An inclusive int range whose emptiness, equality and hash depend only on first and last, never
 * on step.
 */
package ranges;

public final class IntRange extends IntProgression {
    public static final IntRange EMPTY = new IntRange(1, 0, 1);

    public IntRange() {
        super(1, 4, 1);
    }

    public IntRange(int first, int last, int step) {
        super(first, last, step);
    }

    @Override
    public final boolean isEmpty() {
        return this.first > this.last;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof IntRange) {
            // Any two empty ranges are equal whatever their bounds, so EMPTY equals 5..2;
            // otherwise first and last must both match.
            if (!isEmpty() || !((IntRange) obj).isEmpty()) {
                IntRange intRange = (IntRange) obj;
                if (this.first != intRange.first || this.last != intRange.last) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Empty ranges all hash to -1 to stay consistent with equals; 1..3 hashes to 1 * 31 + 3 =
        // 34.
        if (isEmpty()) {
            return -1;
        }
        return (this.first * 31) + this.last;
    }

    @Override
    public final String toString() {
        return this.first + ".." + this.last;
    }
}
