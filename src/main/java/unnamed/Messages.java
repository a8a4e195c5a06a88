package unnamed;

/**
 * Stops with a message that ends in the offending value.
 */
public final class Messages {
    /**
     * Throws IllegalArgumentException with the message prefix + value.
     */
    public static void failWith(String value, String prefix) {
        throw new IllegalArgumentException(prefix + value);
    }
}
