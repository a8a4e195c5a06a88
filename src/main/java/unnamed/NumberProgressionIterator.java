package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Walks a progression whose last value is reached exactly by its steps. The hasNext field says
 * whether nextInt has a value left.
 */
public final class NumberProgressionIterator implements Iterator<Integer> {
    public final int last;
    public final int step;
    public boolean hasNext;
    private int next;

    public NumberProgressionIterator(int first, int last, int step) {
        this.last = last;
        this.step = step;
        this.hasNext = step > 0 ? first <= last : first >= last;
        this.next = first;
    }

    @Override
    public boolean hasNext() {
        return hasNext;
    }

    @Override
    public Integer next() {
        return nextInt();
    }

    public int nextInt() {
        if (!hasNext) {
            throw new NoSuchElementException();
        }
        int value = next;
        // Stopping at last, rather than comparing after each step, avoids int overflow.
        if (value == last) {
            hasNext = false;
        } else {
            next += step;
        }
        return value;
    }
}
