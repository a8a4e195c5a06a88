// Stand-in for the rulers block Compose's layout takes (renderer not rebuilt).
package unnamed;

/**
 * Sets no rulers, so it has no body. The byte picks the block in the original lambda class.
 */
public final class RulersLambda {
    public RulersLambda(byte caseIndex) {
    }
}
