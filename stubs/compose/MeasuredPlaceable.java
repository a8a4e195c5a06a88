// Stand-in for Compose's Placeable (renderer not rebuilt).
package unnamed;

/**
 * A measured child.
 */
public final class MeasuredPlaceable {
    public final int width;
    public final int height;
    /** Where the child was placed as {x, y}; null until placed. */
    public int[] position;

    public MeasuredPlaceable(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
