// Stand-in for Compose's MeasureScope (renderer not rebuilt).
package unnamed;

/**
 * Receives the size of a layout and the block that places its children.
 */
public final class LayoutMeasureScope {
    public LayoutResult layout(int width, int height, EmptyLineMap lines, RulersLambda rulers, PlacementLambda placement) {
        return new LayoutResult(width, height, placement);
    }
}
