// Stand-in for Compose's Updater.set (renderer not rebuilt).
package unnamed;

/**
 * Writes values onto the composer's current node.
 */
public final class NodeUpdates {
    public static void set(UiComposer composer, NodeUpdater updater, Object value) {
        updater.update(composer.current, value);
    }
}
