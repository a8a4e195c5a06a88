package unnamed;

/**
 * Kind 0 passes the negated flag to a ValueFunction. Kind 1 fires the owner's signal only when the
 * flag is true.
 */
public final class FlagAction implements Action {
    public final byte kind;
    public final Object target;
    public final boolean flag;

    public FlagAction(ValueFunction target, boolean flag) {
        kind = 0;
        this.target = target;
        this.flag = flag;
    }

    @Override
    public final Object execute() {
        byte kind = this.kind;
        UnitValue result = UnitValue.INSTANCE;
        Object target = this.target;
        boolean flag = this.flag;
        switch (kind) {
            case 0:
                {
                    ((ValueFunction) target).apply(!flag);
                    return result;
                }
            default:
                {
                    SignalOwner owner = (SignalOwner) target;
                    if (flag) {
                        Signal signal = owner.signal();
                        // A null signal is skipped without emitting.
                        if (signal != null) {
                            ((MutableSignal) signal).emit(result);
                        }
                    }
                    return result;
                }
        }
    }

    public FlagAction(boolean flag, SignalOwner target) {
        kind = 1;
        this.flag = flag;
        this.target = target;
    }
}
