// Stand-in for Compose's SolidColor (renderer not rebuilt).
package unnamed;

/**
 * Paints with one colour.
 */
public final class SolidColorBrush {
    public final long color;

    public SolidColorBrush(long color) {
        this.color = color;
    }
}
