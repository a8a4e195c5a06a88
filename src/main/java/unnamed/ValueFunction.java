package unnamed;

/**
 * A function of one value, used for callbacks and element transforms.
 */
public interface ValueFunction {
    Object apply(Object value);
}
