// Stand-in for Compose's layout node (renderer not rebuilt).
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * One node of the recorded tree, with the values the node updaters wrote.
 */
public class UiNode {
    public final List<UiNode> children = new ArrayList<>();
    public Object measurePolicy;
    public LocalValueMap localMap;
    public int keyHash;
    public MaterializedModifier modifier;
}
