// Stand-in for Compose's Alignment constants (renderer not rebuilt).
package unnamed;

/**
 * Cross-axis alignments as a bias: -1 is top or start, 0 the centre, 1 bottom or end.
 */
public final class Alignments {
    public static final float rowAlignment = 0.0f;
    public static final float columnAlignment = -1.0f;
}
