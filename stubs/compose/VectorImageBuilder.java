// Stand-in for Compose's ImageVector.Builder (renderer not rebuilt).
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the paths of a vector image. The viewport, tint, blend mode, mirroring and defaults
 * mask are accepted for the call shape only.
 */
public final class VectorImageBuilder {
    private final String name;
    private final float width;
    private final float height;
    private final List<VectorPath> paths = new ArrayList<>();

    public VectorImageBuilder(String name, float width, float height, float viewportWidth, float viewportHeight,
            long tint, int blendMode, boolean autoMirror, int defaults) {
        this.name = name;
        this.width = width;
        this.height = height;
    }

    public static void addPath(VectorImageBuilder builder, List<PathNode> nodes, SolidColorBrush fill) {
        builder.paths.add(new VectorPath(nodes, fill));
    }

    public VectorImage build() {
        return new VectorImage(name, width, height, paths);
    }
}
