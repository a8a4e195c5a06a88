// Stand-in for Compose's Typography (renderer not rebuilt).
package unnamed;

/**
 * The text styles the app's blocks read.
 */
public final class AppTypography {
    public final TypeStyle captionStyle = new TypeStyle(12.0f);
    public final TypeStyle titleStyle = new TypeStyle(22.0f);
    public final TypeStyle headlineStyle = new TypeStyle(24.0f);
}
