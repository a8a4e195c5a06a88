// Stand-in for Compose's CompositionLocal (renderer not rebuilt).
package unnamed;

/**
 * A key whose value a composer looks up, with the value used when none is provided.
 */
public final class CompositionKey {
    public final Object defaultValue;

    public CompositionKey(Object defaultValue) {
        this.defaultValue = defaultValue;
    }
}
