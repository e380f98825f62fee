package event;

/**
 * Null passes through to the sink since no unboxing happens; non-String values throw
 * ClassCastException at execute or finish.
 */
public final class StringValueAction extends BaseValueAction {

    public StringValueAction(int start, int end, ValueSink sink) {
        super(start, end, sink);
    }

    @Override
    void applyValue(Object str, boolean doReport) {
        setStringWithFlag((String) str, doReport);
    }

    @Override
    void applySection(Object str) {
        setStringSection((String) str);
    }

    @Override
    void applyBlock(Object str) {
        setStringBlock((String) str);
    }

    @Override
    boolean checkValue(Object str) {
        return checkStringValue((String) str);
    }

    boolean checkStringValue(String str) {
        return sink.checkStringValue(start, end, str);
    }

    void setStringWithFlag(String str, boolean doReport) {
        sink.setStringFlagged(start, end, str, doReport);
    }

    /**
     * Section mode goes to setStringValue, block mode to setStringBlock.
     */
    void setStringSection(String str) {
        sink.setStringValue(start, end, str);
    }

    void setStringBlock(String str) {
        sink.setStringBlock(start, end, str);
    }
}
