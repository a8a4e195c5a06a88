// Stand-in for Compose's Text (renderer not rebuilt).
package unnamed;

/**
 * Emits a text leaf node, or reuses the one already there when not inserting. A null style gives
 * the default style. Only text, colour and style are kept.
 */
public final class TextLabel {
    public static void text(String text, BaseModifier modifier, long color, long fontSize, Integer fontWeight,
            long letterSpacing, Object decoration, long lineHeight, int overflow, boolean softWrap, int maxLines,
            int minLines, TypeStyle style, UiComposer composer, int changed, int changedHigh, int defaults) {
        TextNode node = (TextNode) composer.startLeaf(TextNode::new);
        node.text = text;
        node.color = color;
        node.style = style != null ? style : TypeStyle.DEFAULT;
        composer.end(true);
    }
}
