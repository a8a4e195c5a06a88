// Stand-in for Compose's key-hash update on a node (renderer not rebuilt).
package unnamed;

/**
 * Writes a key hash onto the current node, which is also where rememberedValue reads it back.
 */
public final class KeyHashUpdates {
    public static void applyKeyHash(int remembered, UiComposer composer, int value, NodeUpdater updater) {
        updater.update(composer.current, value);
    }
}
