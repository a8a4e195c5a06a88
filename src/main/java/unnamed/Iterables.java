package unnamed;

import kotlin.collections.CollectionsKt;

/**
 * Size hints for iterables.
 */
public final class Iterables {
    /**
     * The size of a Collection; 10 for any other iterable.
     */
    public static int sizeOrDefault(Iterable items) {
        return CollectionsKt.collectionSizeOrDefault(items, 10);
    }
}
