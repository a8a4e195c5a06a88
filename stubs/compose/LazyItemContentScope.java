// Stand-in for Compose's LazyItemScope (renderer not rebuilt).
package unnamed;

/**
 * The receiver of content placed in a lazy list item.
 */
public final class LazyItemContentScope {
}
