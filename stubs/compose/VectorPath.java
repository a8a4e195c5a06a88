// Stand-in for Compose's VectorPath (renderer not rebuilt).
package unnamed;

import java.util.List;

/**
 * One path of a vector image: its nodes and its fill.
 */
public final class VectorPath {
    public final List<PathNode> nodes;
    public final SolidColorBrush fill;

    VectorPath(List<PathNode> nodes, SolidColorBrush fill) {
        this.nodes = List.copyOf(nodes);
        this.fill = fill;
    }
}
