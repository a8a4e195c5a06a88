// Stand-in for Compose's Row measure policy (renderer not rebuilt).
package unnamed;

/**
 * Lays children out in a row with the given spacing and cross-axis alignment.
 */
public final class RowMeasurePolicy {
    public final SpacedArrangement arrangement;
    public final float alignment;

    RowMeasurePolicy(SpacedArrangement arrangement, float alignment) {
        this.arrangement = arrangement;
        this.alignment = alignment;
    }
}
