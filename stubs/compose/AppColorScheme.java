// Stand-in for Compose's ColorScheme (renderer not rebuilt).
package unnamed;

/**
 * The colours the app's blocks read, packed as ARGB longs.
 */
public final class AppColorScheme {
    public final long iconTint = 0xFF1E88E5L;
    public final long secondaryText = 0xFF616161L;
}
