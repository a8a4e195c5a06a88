package unnamed;

/**
 * Builds int progressions.
 */
public final class Ranges {
    /**
     * The ints from start up to, but not including, end; empty when end <= start. end must be
     * above Integer.MIN_VALUE.
     */
    public static NumberProgression until(int start, int end) {
        return new NumberRange(start, end - 1, 1);
    }
}
