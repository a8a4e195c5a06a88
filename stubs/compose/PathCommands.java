// Stand-in for Compose's PathBuilder (renderer not rebuilt).
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Records path commands in order. Relative commands keep their offsets as given. The byte
 * argument only matches the call shape.
 */
public final class PathCommands {
    public final List<PathNode> nodes = new ArrayList<>();

    public PathCommands(byte unused) {
    }

    /**
     * Stores each command as a method name with raw floats, whereas Compose's PathBuilder adds a
     * typed PathNode and its path methods return the builder for chaining.
     */
    private void add(String command, float... arguments) {
        nodes.add(new PathNode(command, arguments));
    }

    public void moveTo(float x, float y) {
        add("moveTo", x, y);
    }

    public void lineTo(float x, float y) {
        add("lineTo", x, y);
    }

    public void lineToRelative(float x, float y) {
        add("lineToRelative", x, y);
    }

    public void horizontalLineTo(float x) {
        add("horizontalLineTo", x);
    }

    public void horizontalLineToRelative(float x) {
        add("horizontalLineToRelative", x);
    }

    public void verticalLineToRelative(float y) {
        add("verticalLineToRelative", y);
    }

    public void curveTo(float x1, float y1, float x2, float y2, float x3, float y3) {
        add("curveTo", x1, y1, x2, y2, x3, y3);
    }

    public void curveToRelative(float x1, float y1, float x2, float y2, float x3, float y3) {
        add("curveToRelative", x1, y1, x2, y2, x3, y3);
    }

    public void reflectiveCurveToRelative(float x2, float y2, float x3, float y3) {
        add("reflectiveCurveToRelative", x2, y2, x3, y3);
    }

    public void close() {
        add("close");
    }
}
