/*
 * Writes up to three byte ranges, in order, into the SegmentWriter passed as the single argument:
 * the first segment from offset 0, then the second and third only when each is non-null.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ByteRangeCopier implements Function1 {
    public final ByteSegment first;
    public final int firstLength;
    public final ByteSegment second;
    public final int secondOffset;
    public final int secondLength;
    public final ByteSegment third;
    public final int thirdOffset;
    public final int thirdLength;

    public ByteRangeCopier(ByteSegment first, int firstLength, ByteSegment second, int secondOffset, int secondLength, ByteSegment third, int thirdOffset, int thirdLength) {
        this.first = first;
        this.firstLength = firstLength;
        this.second = second;
        this.secondOffset = secondOffset;
        this.secondLength = secondLength;
        this.third = third;
        this.thirdOffset = thirdOffset;
        this.thirdLength = thirdLength;
    }

    @Override
    public final Object invoke(Object value) {
        SegmentWriter writer = (SegmentWriter) value;
        // The first segment has no offset field because it is always read from offset 0;
        // firstLength bytes are taken from it.
        SegmentWriter.writeRange(writer, first, 0, firstLength);
        if (second != null) {
            SegmentWriter.writeRange(writer, second, secondOffset, secondLength);
        }
        if (third != null) {
            SegmentWriter.writeRange(writer, third, thirdOffset, thirdLength);
        }
        // Unit is returned because the Kotlin function type needs a value; only the writes matter.
        return Unit.INSTANCE;
    }
}
