/*
 * String variant of the non-indexed action: section maps to setStringValue, block to
 * setStringBlock, default checking to checkStringValue, and finish to setStringFlagged, each with
 * the action's range.
 */
package event;

public final class StringValueAction extends BaseValueAction {

    public StringValueAction(int start, int end, ValueSink sink) {
        super(start, end, sink);
    }

    @Override
    void applyValue(Object text, boolean doReport) {
        // A null value is passed through as null; a non-String value throws ClassCastException.
        setStringWithFlag((String) text, doReport);
    }

    @Override
    void applySection(Object text) {
        setStringSection((String) text);
    }

    @Override
    void applyBlock(Object text) {
        setStringBlock((String) text);
    }

    @Override
    boolean checkValue(Object text) {
        return checkStringValue((String) text);
    }

    boolean checkStringValue(String text) {
        return sink.checkStringValue(start, end, text);
    }

    void setStringWithFlag(String text, boolean doReport) {
        sink.setStringFlagged(start, end, text, doReport);
    }

    void setStringSection(String text) {
        sink.setStringValue(start, end, text);
    }

    void setStringBlock(String text) {
        sink.setStringBlock(start, end, text);
    }
}
