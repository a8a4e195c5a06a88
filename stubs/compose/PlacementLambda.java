// Stand-in for the placement block Compose's layout takes (renderer not rebuilt).
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Places the measured child at the origin. The byte picks the block in the original lambda class.
 */
public final class PlacementLambda implements Function1 {
    public final MeasuredPlaceable placeable;

    public PlacementLambda(MeasuredPlaceable placeable, byte caseIndex) {
        this.placeable = placeable;
    }

    @Override
    public Object invoke(Object scope) {
        placeable.position = new int[] {0, 0};
        return Unit.INSTANCE;
    }
}
