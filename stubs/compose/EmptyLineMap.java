// Stand-in for Compose's empty alignment-line map (renderer not rebuilt).
package unnamed;

/**
 * A layout with no alignment lines.
 */
public final class EmptyLineMap {
    public static final EmptyLineMap EMPTY = new EmptyLineMap();

    private EmptyLineMap() {
    }
}
