package unnamed;

/**
 * A signal that its owner can fire; each emitted value reaches every current listener.
 */
public final class MutableSignal extends Signal {
    public void emit(Object value) {
        flow.tryEmit(value);
    }
}
