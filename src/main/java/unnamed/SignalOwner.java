package unnamed;

/**
 * Something that may own a signal; signal() returns null when it has none.
 */
public interface SignalOwner {
    Signal signal();
}
