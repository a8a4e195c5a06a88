package unnamed;

import java.util.Collections;
import java.util.List;

/**
 * Holds the shared empty, read-only list.
 */
public final class NoItemsList {
    public static final List INSTANCE = Collections.emptyList();
}
