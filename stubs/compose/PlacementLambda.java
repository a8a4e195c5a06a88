// Stand-in for the placement block Compose's layout takes (renderer not rebuilt).
package unnamed;

/**
 * Places the measured child at the origin. The byte picks the block in the original lambda class.
 */
public final class PlacementLambda implements ValueFunction {
    public final MeasuredPlaceable placeable;

    public PlacementLambda(MeasuredPlaceable placeable, byte caseIndex) {
        this.placeable = placeable;
    }

    @Override
    public Object apply(Object scope) {
        placeable.position = new int[] {0, 0};
        return UnitValue.INSTANCE;
    }
}
