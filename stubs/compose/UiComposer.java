// Stand-in for Compose's Composer (renderer not rebuilt).
package unnamed;

import java.util.ArrayDeque;

/**
 * Records emitted nodes as a tree under root. While inserting it creates nodes; otherwise
 * it walks the children already there, in order, and reuses them.
 */
public final class UiComposer {
    public final UiNode root;
    public final LocalValueMap localMap = new LocalValueMap();
    public long compoundKeyHash;
    public boolean inserting = true;
    /** When true, blocks whose parameters did not change are skipped. */
    public boolean skipping;
    public boolean skippedToGroupEnd;
    /** The open node that new nodes and node updates go to. */
    public UiNode current;
    private int childIndex;
    private final ArrayDeque<UiNode> parents = new ArrayDeque<>();

    public UiComposer(UiNode root) {
        this.root = root;
        this.current = root;
    }

    /** Runs a block unless skipping with unchanged parameters; the flags do not change that. */
    public boolean shouldExecute(int flags, boolean parametersChanged) {
        return parametersChanged || !skipping;
    }

    public LocalValueMap currentLocalMap() {
        return localMap;
    }

    /** Node groups need no bookkeeping here: createNode or useNode opens the node. */
    public void startReusableNode() {
    }

    public void createNode(NodeFactory factory) {
        UiNode node = factory.create();
        current.children.add(childIndex, node);
        open(node);
    }

    public void useNode() {
        open(current.children.get(childIndex));
    }

    /** Opens a leaf node the way ContentLambda opens its layout nodes; end(true) closes it. */
    UiNode startLeaf(NodeFactory factory) {
        startReusableNode();
        if (inserting) {
            createNode(factory);
        } else {
            useNode();
        }
        return current;
    }

    private void open(UiNode node) {
        parents.push(current);
        current = node;
        childIndex = 0;
    }

    /** The value remembered for the current node's group: the key hash last written onto it. */
    public Object rememberedValue() {
        return current.keyHash;
    }

    public Object consume(CompositionKey key) {
        return localMap.values.containsKey(key) ? localMap.values.get(key) : key.defaultValue;
    }

    /** Ends a group; a node group also closes the current node and returns to its parent. */
    public void end(boolean isNode) {
        if (isNode) {
            UiNode closed = current;
            current = parents.pop();
            childIndex = current.children.indexOf(closed) + 1;
        }
    }

    public void skipToGroupEnd() {
        skippedToGroupEnd = true;
    }
}
