// Stand-in for Compose's Color constants (renderer not rebuilt).
package unnamed;

/**
 * Colours packed as ARGB longs.
 */
public final class ColorValues {
    public static final long black = 0xFF000000L;
}
