// Stand-in for Compose's ComposeUiNode.Companion (renderer not rebuilt).
package unnamed;

/**
 * The factory of layout nodes and the updaters that write their values.
 */
public final class UiNodeCompanion {
    public static final NodeFactory nodeFactory = UiNode::new;
    public static final NodeUpdater setMeasurePolicy = (node, value) -> node.measurePolicy = value;
    public static final NodeUpdater setLocalMap = (node, value) -> node.localMap = (LocalValueMap) value;
    public static final NodeUpdater setKeyHash = (node, value) -> node.keyHash = (Integer) value;
    public static final NodeUpdater setModifier = (node, value) -> node.modifier = (MaterializedModifier) value;
}
