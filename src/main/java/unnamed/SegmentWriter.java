package unnamed;

import java.io.ByteArrayOutputStream;

/**
 * Collects the byte ranges written to it, in order; toByteArray reads them back.
 */
public final class SegmentWriter {
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

    public static void writeRange(SegmentWriter writer, ByteSegment segment, int offset, int length) {
        writer.bytes.write(segment.data, offset, length);
    }

    public byte[] toByteArray() {
        return bytes.toByteArray();
    }
}
