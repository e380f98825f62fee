package event;

/**
 * Not final, unlike the other typed actions. Non-String values throw ClassCastException; null
 * passes through to the writer.
 */
public class IndexedStringAction extends BaseIndexedAction {

    public IndexedStringAction(int start, int end, ValueWriter writer) {
        super(start, end, writer);
    }

    @Override
    void applyValue(int index, Object str, boolean doReport) {
        setStringWithFlag(index, (String) str, doReport);
    }

    @Override
    void applySection(int index, Object str) {
        setStringValue(index, (String) str);
    }

    /**
     * Block mode writes through setStringField, section mode through setStringValue.
     */
    @Override
    void applyBlock(int index, Object str) {
        setStringField(index, (String) str);
    }

    @Override
    boolean checkValue(int index, Object str) {
        return checkStringField(index, (String) str);
    }

    boolean checkStringField(int index, String str) {
        return writer.checkStringValue(start, end, index, str);
    }

    void setStringWithFlag(int index, String str, boolean doReport) {
        writer.setStringWithFlag(start, end, index, str, doReport);
    }

    void setStringValue(int index, String str) {
        writer.setStringValue(start, end, index, str);
    }

    void setStringField(int index, String str) {
        writer.setStringField(start, end, index, str);
    }
}
