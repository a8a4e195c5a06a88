package unnamed;

import org.w3c.dom.Element;

import kotlin.jvm.functions.Function1;

/**
 * The joinToString transforms of the timetable reader. Case 24 turns a shared string's text run
 * into its text, case 25 an inline string's; both are the element's text content, so apply does not
 * look at caseIndex.
 */
public final class MultiLambda implements Function1 {
    public final byte caseIndex;

    public MultiLambda(byte caseIndex) {
        this.caseIndex = caseIndex;
    }

    @Override
    public final Object invoke(Object value) {
        return ((Element) value).getTextContent();
    }
}
