/*
 * Steps through ints from first to last by step, unboxed via nextInt or boxed via next;
 * hasNextValue, set once by the constructor, lets last come out exactly once before later calls
 * throw.
 */
package ranges;

import java.util.Iterator;
import java.util.NoSuchElementException;

import markers.ReadOnlyMarker;

public final class IntProgressionIterator implements Iterator, ReadOnlyMarker {
    public final int step;
    public int nextValue;
    public final int last;
    public boolean hasNextValue;

    public IntProgressionIterator(int first, int last, int step) {
        this.step = step;
        this.last = last;
        // A step of zero or less counts down, so values exist only when first is at least last.
        boolean hasAny = step > 0 ? first <= last : first >= last;
        this.hasNextValue = hasAny;
        if (!hasAny) {
            first = last;
        }
        this.nextValue = first;
    }

    public final int nextInt() {
        int value = this.nextValue;
        // Iteration stops only when nextValue equals last exactly, so last must lie a whole number
        // of steps from first; last is never stepped past, so it may sit at an int limit without
        // overflow.
        if (value != this.last) {
            this.nextValue = this.step + value;
            return value;
        }
        if (this.hasNextValue) {
            this.hasNextValue = false;
            return value;
        }
        throw new NoSuchElementException();
    }

    @Override
    public final boolean hasNext() {
        return this.hasNextValue;
    }

    @Override
    public final Object next() {
        return Integer.valueOf(nextInt());
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
