// Stand-in for the node Compose's Text emits (renderer not rebuilt).
package unnamed;

/**
 * A leaf node showing a string.
 */
public final class TextNode extends UiNode {
    public String text;
    public long color;
    public TypeStyle style;
}
