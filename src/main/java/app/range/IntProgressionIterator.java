/*
 * Walks an int progression from first toward last by a signed step, yielding last once; nextInt
 * advances next until it equals end.
 */
package app.range;

import kotlin.collections.IntIterator;

import java.util.NoSuchElementException;

public final class IntProgressionIterator extends IntIterator {
    private final int end;
    private boolean hasRemaining;
    private final int step;
    private int next;

    public IntProgressionIterator(int first, int last, int step) {
        this.step = step;
        this.end = last;
        // Empty when step points away from last, e.g. first 5, last 3, step 1 is empty, while step
        // -1 would give 5, 4, 3.
        this.hasRemaining = !(step > 0 ? first > last : first < last);
        // An empty iterator parks next on end, so a stray nextInt reaches the throw below.
        this.next = this.hasRemaining ? first : last;
    }

    @Override
    public boolean hasNext() {
        return this.hasRemaining;
    }

    @Override
    public int nextInt() {
        int value = this.next;
        if (value == this.end) {
            // The last element is only returned once
            if (!this.hasRemaining) {
                throw new NoSuchElementException();
            }
            this.hasRemaining = false;
        } else {
            this.next += this.step;
        }
        return value;
    }
}
