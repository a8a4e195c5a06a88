// Stand-in for Compose's LocalColorScheme (renderer not rebuilt).
package unnamed;

/**
 * The key of the app colour scheme.
 */
public final class ColorSchemeLocal {
    public static final CompositionKey KEY = new CompositionKey(new AppColorScheme());
}
