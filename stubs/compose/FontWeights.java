// Stand-in for Compose's FontWeight constants (renderer not rebuilt).
package unnamed;

/**
 * Font weights on the 100 to 900 scale.
 */
public final class FontWeights {
    public static final Integer headerWeight = 600;
    public static final Integer titleWeight = 700;
}
