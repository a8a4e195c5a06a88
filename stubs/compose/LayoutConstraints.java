// Stand-in for Compose's Constraints (renderer not rebuilt).
package unnamed;

/**
 * Size limits packed into one long.
 */
public final class LayoutConstraints {
    public final long value;

    public LayoutConstraints(long value) {
        this.value = value;
    }
}
