// Stand-in for the node Compose's Icon emits (renderer not rebuilt).
package unnamed;

/**
 * A leaf node showing a vector image.
 */
public final class IconNode extends UiNode {
    public VectorImage image;
    public long tint;
}
