package unnamed;

import java.io.Closeable;
import java.util.Objects;

import kotlin.io.CloseableKt;

/**
 * Null-safe equality and closing after a failure.
 */
public final class ObjectChecks {
    public static boolean areEqual(Object first, Object second) {
        return Objects.equals(first, second);
    }

    /**
     * Closes the resource. With a non-null cause, an exception from close is added to the cause
     * as suppressed instead of being thrown.
     */
    public static void closeFinally(Closeable resource, Throwable cause) {
        CloseableKt.closeFinally(resource, cause);
    }
}
