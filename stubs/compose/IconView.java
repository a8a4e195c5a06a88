// Stand-in for Compose's Icon (renderer not rebuilt).
package unnamed;

/**
 * Emits an icon leaf node, or reuses the one already there when not inserting.
 */
public final class IconView {
    public static void icon(VectorImage image, String description, BaseModifier modifier, long tint,
            UiComposer composer, int changed, int defaults) {
        IconNode node = (IconNode) composer.startLeaf(IconNode::new);
        node.image = image;
        node.tint = tint;
        composer.end(true);
    }
}
