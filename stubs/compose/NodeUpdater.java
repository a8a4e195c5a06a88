// Stand-in for Compose's node update function (renderer not rebuilt).
package unnamed;

/**
 * Writes one value onto a node.
 */
public interface NodeUpdater {
    void update(UiNode node, Object value);
}
