package unnamed;

import java.util.Iterator;

import kotlin.internal.ProgressionUtilKt;

/**
 * The ints from first towards last by step, which may be negative but not zero. last is moved back
 * to the last value the steps actually reach.
 */
public final class NumberRange implements NumberProgression {
    public final int first;
    public final int last;
    public final int step;

    public NumberRange(int first, int last, int step) {
        this.first = first;
        this.last = ProgressionUtilKt.getProgressionLastElement(first, last, step);
        this.step = step;
    }

    @Override
    public Iterator<Integer> iterator() {
        return new NumberProgressionIterator(first, last, step);
    }
}
