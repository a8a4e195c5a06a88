// Stand-in for Compose's empty Modifier (renderer not rebuilt).
package unnamed;

/**
 * The modifier that changes nothing.
 */
public final class BaseModifier {
    public static final BaseModifier INSTANCE = new BaseModifier();

    private BaseModifier() {
    }
}
