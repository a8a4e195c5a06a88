/*
 * Checks two callback classes. ByteRangeCopier writes slices of up to three byte segments, in
 * argument order, into a SegmentWriter. FlagAction either hands a negated flag to a function or
 * fires a signal only when the flag is true. Both copier calls share one writer, so the final
 * assertion checks their joined output.
 */
package unnamed

import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.yield
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Under Robolectric: coroutines outside its sandbox would load android.os.Build from android-all and break it. */
@RunWith(RobolectricTestRunner::class)
class CallbacksTest {
    @Test
    fun byteRangeCopierWritesTheRangesInOrderAndSkipsANullSegment() {
        val first = ByteSegment("abc".toByteArray())
        val second = ByteSegment("0123".toByteArray())
        val third = ByteSegment("xyz".toByteArray())
        val writer = SegmentWriter()
        // The first segment gives only a length and is written from its start, so "ab". The second
        // writes 2 bytes from offset 1, giving "12". The third writes 1 byte from offset 2, giving
        // "z". Together they make "ab12z".
        ByteRangeCopier(first, 2, second, 1, 2, third, 2, 1).invoke(writer)
        // The null middle segment writes nothing even with length 4, and the third slice still
        // follows. The result is "a" plus "xy", so the writer ends with "ab12zaxy".
        ByteRangeCopier(first, 1, null, 0, 4, third, 0, 2).invoke(writer)
        assertEquals("ab12zaxy", String(writer.toByteArray()))
    }

    @Test
    fun flagActionNegatesForAFunctionAndFiresTheSignalOnlyWhenTheFlagIsTrue() = runBlocking {
        val passed = ArrayList<Any?>()
        FlagAction({ value: Any? -> passed.add(value) }, true).invoke()
        FlagAction({ value: Any? -> passed.add(value) }, false).invoke()
        // The function receives the negated flag: true arrives as false and false as true, in call
        // order.
        assertEquals(listOf(false, true), passed)

        val signal = MutableSignal()
        val received = ArrayList<Any>()
        // UNDISPATCHED runs the collector in this thread up to its first suspension, so it is
        // already collecting before the actions below fire.
        val listener = launch(start = CoroutineStart.UNDISPATCHED) { signal.values.collect { received.add(it) } }
        FlagAction(true, SignalOwner { signal }).invoke()
        FlagAction(false, SignalOwner { signal }).invoke()
        FlagAction(true, SignalOwner { null }).invoke()
        // The listener shares runBlocking's single thread, so yielding lets it handle what was
        // emitted before it is cancelled.
        yield()
        listener.cancel()
        // Only the true flag with a non-null signal emitted; the false flag and the owner
        // returning null added nothing.
        assertEquals(listOf(Unit), received)
    }
}
