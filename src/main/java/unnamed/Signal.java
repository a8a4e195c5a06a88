/*
 * Wraps a shared flow with no replay and room for 64 buffered values. When full, the oldest is
 * dropped, so emit never waits.
 */
package unnamed;

import kotlinx.coroutines.channels.BufferOverflow;
import kotlinx.coroutines.flow.MutableSharedFlow;
import kotlinx.coroutines.flow.SharedFlow;
import kotlinx.coroutines.flow.SharedFlowKt;

/**
 * A stream of events; listeners collect values.
 */
public class Signal {
    final MutableSharedFlow<Object> flow = SharedFlowKt.MutableSharedFlow(0, 64, BufferOverflow.DROP_OLDEST);
    public final SharedFlow<Object> values = flow;
}
