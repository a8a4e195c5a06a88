package unnamed;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Character sets used to decode text.
 */
public final class CharsetConstants {
    public static final Charset UTF_8 = StandardCharsets.UTF_8;
}
