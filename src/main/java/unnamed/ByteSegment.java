package unnamed;

/**
 * A run of bytes that a SegmentWriter copies ranges from.
 */
public final class ByteSegment {
    public final byte[] data;

    public ByteSegment(byte[] data) {
        this.data = data;
    }
}
