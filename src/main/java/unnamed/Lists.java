package unnamed;

import java.util.List;

import kotlin.collections.CollectionsKt;

/**
 * Builds read-only lists.
 */
public final class Lists {
    /**
     * Returns a fixed-size list backed by the given array.
     */
    public static List listOf(Object[] elements) {
        return CollectionsKt.listOf(elements);
    }
}
