// Stand-in for the cached icons of Compose's material icons (renderer not rebuilt).
package unnamed;

/**
 * Icons built once and kept; null until first built.
 */
public final class IconCache {
    public static VectorImage cloudOff;
}
