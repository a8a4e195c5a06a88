package unnamed;

/**
 * Stops with an exception carrying the given message.
 */
public final class Failures {
    /**
     * Throws IllegalStateException.
     */
    public static void error(String message) {
        throw new IllegalStateException(message);
    }

    /**
     * Throws IllegalArgumentException.
     */
    public static void fail(String message) {
        throw new IllegalArgumentException(message);
    }
}
