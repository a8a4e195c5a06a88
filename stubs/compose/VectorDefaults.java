// Stand-in for Compose's VectorKt defaults (renderer not rebuilt).
package unnamed;

/**
 * Default values for vector paths.
 */
public final class VectorDefaults {
    /** The non-zero fill rule. */
    public static final int defaultFillType = 0;
}
