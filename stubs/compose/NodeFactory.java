// Stand-in for Compose's node constructor function (renderer not rebuilt).
package unnamed;

/**
 * Makes a new node.
 */
public interface NodeFactory {
    UiNode create();
}
