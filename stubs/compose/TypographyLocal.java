// Stand-in for Compose's LocalTypography (renderer not rebuilt).
package unnamed;

/**
 * The key of the app typography.
 */
public final class TypographyLocal {
    public static final CompositionKey KEY = new CompositionKey(new AppTypography());
}
