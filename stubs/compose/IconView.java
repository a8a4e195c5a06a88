// Stand-in for Compose's Icon (renderer not rebuilt).
package unnamed;

/**
 * Emits an icon leaf node, or reuses the one already there when not inserting.
 */
public final class IconView {
    public static void icon(VectorImage image, String description, BaseModifier modifier, long tint,
            UiComposer composer, int changed, int defaults) {
        composer.startReusableNode();
        if (composer.inserting) {
            composer.createNode(IconNode::new);
        } else {
            composer.useNode();
        }
        IconNode node = (IconNode) composer.current;
        node.image = image;
        node.tint = tint;
        composer.end(true);
    }
}
