package unnamed;

/**
 * A deferred piece of work that returns its result when executed.
 */
public interface Action {
    Object execute();
}
