package unnamed;

/**
 * A sequence of ints from a first to a last value by a fixed step. Its iterator is a
 * NumberProgressionIterator.
 */
public interface NumberProgression extends Iterable<Integer> {
}
