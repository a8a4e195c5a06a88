// Stand-in for Compose's TextStyle (renderer not rebuilt).
package unnamed;

/**
 * A text style, reduced to its font size.
 */
public final class TypeStyle {
    /** The style of text given no style. */
    public static final TypeStyle DEFAULT = new TypeStyle(14.0f);

    public final float fontSize;

    public TypeStyle(float fontSize) {
        this.fontSize = fontSize;
    }
}
