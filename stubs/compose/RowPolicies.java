// Stand-in for Compose's rowMeasurePolicy function (renderer not rebuilt).
package unnamed;

/**
 * Makes the measure policy of a row.
 */
public final class RowPolicies {
    public static RowMeasurePolicy rowMeasurePolicy(SpacedArrangement arrangement, float alignment, UiComposer composer, int changed) {
        return new RowMeasurePolicy(arrangement, alignment);
    }
}
