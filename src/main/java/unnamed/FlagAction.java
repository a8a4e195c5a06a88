/*
 * Zero-argument callback whose behaviour is chosen by the kind byte, which is fixed by the
 * constructor that ran; target is stored as Object and cast back on each invoke.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Kind 0 passes the negated flag to a function. Kind 1 fires the owner's signal only when the
 * flag is true.
 */
public final class FlagAction implements Function0 {
    public final byte kind;
    public final Object target;
    public final boolean flag;

    /**
     * Sets kind 0, so invoke casts target to Function1.
     */
    public FlagAction(Function1 target, boolean flag) {
        kind = 0;
        this.target = target;
        this.flag = flag;
    }

    @Override
    public final Object invoke() {
        Unit result = Unit.INSTANCE;
        switch (kind) {
            case 0:
                {
                    ((Function1) target).invoke(!flag);
                    return result;
                }
            default:
                {
                    // Nothing is emitted when flag is false or owner.signal() returns null; any
                    // non-null signal is cast to MutableSignal before emit.
                    SignalOwner owner = (SignalOwner) target;
                    if (flag) {
                        Signal signal = owner.signal();
                        if (signal != null) {
                            ((MutableSignal) signal).emit(result);
                        }
                    }
                    return result;
                }
        }
    }

    /**
     * The parameter order is the reverse of the other constructor, which keeps the two overloads
     * distinct; this one sets kind 1.
     */
    public FlagAction(boolean flag, SignalOwner target) {
        kind = 1;
        this.flag = flag;
        this.target = target;
    }
}
