// Stand-in for Compose's ComposeUiNode (renderer not rebuilt).
package unnamed;

/**
 * Holds the companion that makes and updates layout nodes.
 */
public final class ComposeUiNodes {
    public static final UiNodeCompanion companion = new UiNodeCompanion();
}
