package unnamed;

import kotlin.text.StringsKt;

/**
 * Lenient number parsing.
 */
public final class NumberParsing {
    /**
     * The double the text spells in Java's floating-point syntax, or null when it spells none.
     */
    public static Double toDoubleOrNull(String text) {
        return StringsKt.toDoubleOrNull(text);
    }
}
