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
        ByteRangeCopier(first, 2, second, 1, 2, third, 2, 1).apply(writer)
        ByteRangeCopier(first, 1, null, 0, 4, third, 0, 2).apply(writer)
        assertEquals("ab12zaxy", String(writer.toByteArray()))
    }

    @Test
    fun flagActionNegatesForAFunctionAndFiresTheSignalOnlyWhenTheFlagIsTrue() = runBlocking {
        val passed = ArrayList<Any?>()
        FlagAction(ValueFunction { passed.add(it) }, true).execute()
        FlagAction(ValueFunction { passed.add(it) }, false).execute()
        assertEquals(listOf(false, true), passed)

        val signal = MutableSignal()
        val received = ArrayList<Any>()
        val listener = launch(start = CoroutineStart.UNDISPATCHED) { signal.values.collect { received.add(it) } }
        FlagAction(true, SignalOwner { signal }).execute()
        FlagAction(false, SignalOwner { signal }).execute()
        FlagAction(true, SignalOwner { null }).execute()
        yield()
        listener.cancel()
        assertEquals(listOf(UnitValue.INSTANCE), received)
    }
}
