package unnamed;

/**
 * A function of three values, used for composable content blocks.
 */
public interface TriFunction {
    Object invoke(Object first, Object second, Object third);
}
