// Stand-in for Compose's ColumnScope (renderer not rebuilt).
package unnamed;

/**
 * The receiver of content placed in a column.
 */
public final class ColumnContentScope {
}
