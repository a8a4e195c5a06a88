package unnamed;

import kotlin.text.StringsKt;

/**
 * Operations on character sequences. Whitespace here means any Unicode whitespace.
 */
public final class TextOps {
    /**
     * Returns the text without the prefix, or the text unchanged when it doesn't start with it.
     */
    public static String removePrefix(String text, String prefix) {
        return StringsKt.removePrefix(text, prefix);
    }

    public static CharSequence trim(String text) {
        return StringsKt.trim((CharSequence) text);
    }

    /**
     * True when the text is empty or only whitespace.
     */
    public static boolean isBlank(CharSequence text) {
        return StringsKt.isBlank(text);
    }

    public static boolean contains(CharSequence text, CharSequence other, boolean ignoreCase) {
        return StringsKt.contains(text, other, ignoreCase);
    }
}
