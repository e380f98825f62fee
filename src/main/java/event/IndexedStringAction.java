/*
 * String variant of the indexed action, forwarding the cast value, index and range to ValueWriter.
 * Section maps to setStringValue, block to setStringField, default checking to checkStringValue,
 * and finish to setStringWithFlag.
 */
package event;

/**
 * Not final, unlike the other typed variants, so it can be subclassed.
 */
public class IndexedStringAction extends BaseIndexedAction {

    public IndexedStringAction(int start, int end, ValueWriter writer) {
        super(start, end, writer);
    }

    @Override
    void applyValue(int index, Object text, boolean doReport) {
        // A null value passes the String cast unchanged and reaches the writer as null; any
        // non-String value throws ClassCastException.
        setStringWithFlag(index, (String) text, doReport);
    }

    @Override
    void applySection(int index, Object text) {
        setStringValue(index, (String) text);
    }

    @Override
    void applyBlock(int index, Object text) {
        setStringField(index, (String) text);
    }

    @Override
    boolean checkValue(int index, Object text) {
        return checkStringField(index, (String) text);
    }

    boolean checkStringField(int index, String text) {
        return writer.checkStringValue(start, end, index, text);
    }

    void setStringWithFlag(int index, String text, boolean doReport) {
        writer.setStringWithFlag(start, end, index, text, doReport);
    }

    void setStringValue(int index, String text) {
        writer.setStringValue(start, end, index, text);
    }

    void setStringField(int index, String text) {
        writer.setStringField(start, end, index, text);
    }
}
