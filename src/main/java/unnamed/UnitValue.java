package unnamed;

/**
 * The single value returned by callbacks that have no result of their own.
 */
public final class UnitValue {
    public static final UnitValue INSTANCE = new UnitValue();

    private UnitValue() {
    }
}
