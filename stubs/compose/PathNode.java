// Stand-in for Compose's PathNode (renderer not rebuilt).
package unnamed;

/**
 * One path command, named after the PathCommands method that added it, with its arguments.
 */
public final class PathNode {
    public final String command;
    public final float[] arguments;

    PathNode(String command, float[] arguments) {
        this.command = command;
        this.arguments = arguments;
    }
}
