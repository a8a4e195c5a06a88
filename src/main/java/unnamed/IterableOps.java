package unnamed;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

/**
 * Joining the items of an iterable.
 */
public final class IterableOps {
    /**
     * Joins the items, each turned into text by transform, between separator, prefix and postfix.
     * A set bit in mask marks an argument left at its default, with Kotlin's joinToString bit
     * order: 1 separator (", "), 2 prefix (""), 4 postfix (""), 8 and 16 the limit and truncation
     * marker (always default here), 32 transform (none). A null prefix or postfix also means none.
     */
    public static String joinToString(Iterable items, CharSequence separator, CharSequence prefix, CharSequence postfix, Function1 transform, int mask) {
        if ((mask & 1) != 0) {
            separator = ", ";
        }
        if ((mask & 2) != 0 || prefix == null) {
            prefix = "";
        }
        if ((mask & 4) != 0 || postfix == null) {
            postfix = "";
        }
        Function1 function = (mask & 32) != 0 ? null : transform;
        return CollectionsKt.joinToString(items, separator, prefix, postfix, -1, "...", function);
    }
}
