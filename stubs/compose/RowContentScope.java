// Stand-in for Compose's RowScope (renderer not rebuilt).
package unnamed;

/**
 * The receiver of content placed in a row.
 */
public final class RowContentScope {
}
