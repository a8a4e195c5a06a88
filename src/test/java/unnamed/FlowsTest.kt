/*
 * Checks two flows that bridge state into coroutines, under Robolectric. snapshotFlow emits from
 * Compose snapshot state. animatorDurationScaleFlow reads the animator duration scale setting each
 * time its signal channel delivers. Each test collects the flow in a launched job and drives
 * changes through channels. It then cancels the job and checks the flow released what it
 * registered, either the snapshot apply observer or the content observer.
 */
package unnamed

import android.database.ContentObserver
import android.provider.Settings
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.Snapshot
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FlowsTest {
    @Test
    fun snapshotFlowEmitsChangedValuesOfReadStatesAndDisposesItsObserver() = runBlocking {
        val read = mutableStateOf(1)
        val unread = mutableStateOf(0)
        val values = Channel<Int>(Channel.UNLIMITED)
        // Collecting on Dispatchers.Default keeps the collector off the runBlocking thread, so
        // receive below can suspend while values arrive.
        val job = launch(Dispatchers.Default) { snapshotFlow { read.value % 10 }.collect { values.send(it) } }
        assertEquals(1, values.receive())
        // Counted after the first emission, once the flow's apply observer is in place, so the
        // cancel below should remove exactly one.
        val observers = applyObserverCount()
        // Writing a state the block never reads emits nothing. Then 11 % 10 is 1, equal to the
        // last value, so no emission. Only 2 is new.
        Snapshot.withMutableSnapshot { unread.value = 5 }
        Snapshot.withMutableSnapshot { read.value = 11 }
        Snapshot.withMutableSnapshot { read.value = 2 }
        assertEquals(2, values.receive())
        job.cancelAndJoin()
        // Nothing else is queued, so neither the unread write nor the value 11 produced an
        // emission.
        assertNull(values.tryReceive().getOrNull())
        assertEquals(observers - 1, applyObserverCount())
    }

    private fun applyObserverCount(): Int {
        // Reads Compose's private top-level applyObservers list by reflection to count the
        // registered apply observers.
        val field = Class.forName("androidx.compose.runtime.snapshots.SnapshotKt").getDeclaredField("applyObservers")
        field.isAccessible = true
        return (field.get(null) as List<*>).size
    }

    @Test
    fun animatorScaleFlowReadsTheSettingOnEachSignalAndUnregisters() = runBlocking {
        val app = RuntimeEnvironment.getApplication()
        val resolver = app.contentResolver
        val uri = Settings.Global.getUriFor("animator_duration_scale")
        // Passed in so the test can check it is registered on the setting's uri and removed on
        // cancel.
        val observer = object : ContentObserver(null) {}
        val signals = Channel<Unit>(Channel.UNLIMITED)
        val values = Channel<Float>(Channel.UNLIMITED)
        val job = launch { animatorDurationScaleFlow(resolver, uri, observer, signals, app).collect { values.send(it) } }
        // The setting is read only when a signal arrives; this first read gets 1.0, as nothing has
        // been written yet.
        signals.send(Unit)
        assertEquals(1.0f, values.receive())
        assertEquals(listOf(observer), shadowOf(resolver).getContentObservers(uri).toList())
        Settings.Global.putFloat(resolver, "animator_duration_scale", 0.5f)
        signals.send(Unit)
        assertEquals(0.5f, values.receive())
        job.cancelAndJoin()
        // Cancelling the collector unregisters the observer from the resolver.
        assertEquals(0, shadowOf(resolver).getContentObservers(uri).size)
    }
}
