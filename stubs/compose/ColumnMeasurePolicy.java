// Stand-in for Compose's Column measure policy (renderer not rebuilt).
package unnamed;

/**
 * Lays children out in a column with the given spacing and cross-axis alignment.
 */
public final class ColumnMeasurePolicy {
    public final SpacedArrangement arrangement;
    public final float alignment;

    ColumnMeasurePolicy(SpacedArrangement arrangement, float alignment) {
        this.arrangement = arrangement;
        this.alignment = alignment;
    }
}
