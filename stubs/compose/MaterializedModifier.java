// Stand-in for a Compose Modifier after materializing (renderer not rebuilt).
package unnamed;

/**
 * A modifier ready to be set on a node, made from its source modifier.
 */
public final class MaterializedModifier {
    public final BaseModifier source;

    MaterializedModifier(BaseModifier source) {
        this.source = source;
    }
}
