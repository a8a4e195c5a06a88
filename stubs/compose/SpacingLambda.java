// Stand-in for the alignment block of Compose's spacedBy (renderer not rebuilt).
package unnamed;

/**
 * Held by a spaced arrangement; nothing here runs it. The byte picks the block in the original
 * lambda class.
 */
public final class SpacingLambda {
    public SpacingLambda(byte caseIndex) {
    }
}
