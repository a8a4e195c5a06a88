// Stand-in for Compose's columnMeasurePolicy function (renderer not rebuilt).
package unnamed;

/**
 * Makes the measure policy of a column.
 */
public final class ColumnPolicies {
    public static ColumnMeasurePolicy columnMeasurePolicy(SpacedArrangement arrangement, float alignment, UiComposer composer, int changed) {
        return new ColumnMeasurePolicy(arrangement, alignment);
    }
}
