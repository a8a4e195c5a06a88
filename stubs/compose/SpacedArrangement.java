// Stand-in for Compose's spacedBy arrangement (renderer not rebuilt).
package unnamed;

/**
 * Puts a fixed space between neighbouring children.
 */
public final class SpacedArrangement {
    public final float space;
    public final SpacingLambda alignment;

    public SpacedArrangement(float space, SpacingLambda alignment) {
        this.space = space;
        this.alignment = alignment;
    }
}
