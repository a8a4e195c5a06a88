// Stand-in for Compose's ImageVector (renderer not rebuilt).
package unnamed;

import java.util.List;

/**
 * A named vector image: its size and its filled paths.
 */
public final class VectorImage {
    public final String name;
    public final float width;
    public final float height;
    public final List<VectorPath> paths;

    VectorImage(String name, float width, float height, List<VectorPath> paths) {
        this.name = name;
        this.width = width;
        this.height = height;
        this.paths = List.copyOf(paths);
    }
}
