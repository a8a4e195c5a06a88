// Stand-in for the equality check Compose code uses (renderer not rebuilt).
package unnamed;

import java.util.Objects;

/**
 * Null-safe equality.
 */
public final class Equality {
    public static boolean areEqual(Object first, Object second) {
        return Objects.equals(first, second);
    }
}
