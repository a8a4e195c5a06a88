package unnamed;

import kotlin.text.StringsKt;

/**
 * String tests and conversions.
 */
public final class StringOps {
    public static boolean startsWith(String text, String prefix, boolean ignoreCase) {
        return StringsKt.startsWith(text, prefix, ignoreCase);
    }

    /**
     * Returns the decimal integer the text spells, or null when it spells none.
     */
    public static Integer toIntOrNull(String text) {
        return StringsKt.toIntOrNull(text);
    }
}
