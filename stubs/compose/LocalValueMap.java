// Stand-in for Compose's CompositionLocalMap (renderer not rebuilt).
package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Values provided for composition keys; a key missing here gives its default value.
 */
public final class LocalValueMap {
    public final Map<CompositionKey, Object> values = new HashMap<>();
}
