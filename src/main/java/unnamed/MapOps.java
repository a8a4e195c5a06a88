package unnamed;

import java.util.Map;

import kotlin.collections.MapsKt;

/**
 * Map lookups and sizing.
 */
public final class MapOps {
    /**
     * The value for key; throws NoSuchElementException when the map has no such key.
     */
    public static Object getValue(Map map, Object key) {
        return MapsKt.getValue(map, key);
    }

    /**
     * A HashMap capacity that holds expectedSize entries without rehashing.
     */
    public static int mapCapacity(int expectedSize) {
        return MapsKt.mapCapacity(expectedSize);
    }
}
