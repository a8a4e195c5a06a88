// Stand-in for Compose's materializeModifier (renderer not rebuilt).
package unnamed;

/**
 * Turns a modifier into the value a node holds.
 */
public final class ModifierMaterializer {
    public static MaterializedModifier materialize(UiComposer composer, BaseModifier modifier) {
        return new MaterializedModifier(modifier);
    }
}
