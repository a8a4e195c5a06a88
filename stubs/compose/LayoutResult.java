// Stand-in for Compose's MeasureResult (renderer not rebuilt).
package unnamed;

/**
 * The size a layout reports and the block that places its children.
 */
public final class LayoutResult {
    public final int width;
    public final int height;
    public final PlacementLambda placement;

    LayoutResult(int width, int height, PlacementLambda placement) {
        this.width = width;
        this.height = height;
        this.placement = placement;
    }

    public void place() {
        placement.invoke(this);
    }
}
