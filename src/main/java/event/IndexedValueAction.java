/*
 * Writes a single value at a record index through the ValueWriter, choosing the typed setter from
 * the value's runtime class and always passing false as the flag.
 */
package event;

public final class IndexedValueAction extends EditAction {

    private final ValueWriter writer;

    private Object value;
    private int index;

    public IndexedValueAction(int start, int end, int index, Object value, ValueWriter writer) {
        super(start, end);
        this.index = index;
        this.value = value;
        this.writer = writer;
    }

    @Override
    public void execute() {
        // Null and any type other than Integer, Double or String match no branch, so execute then
        // does nothing.
        if (value instanceof Integer) {
            writer.setIntWithFlag(start, end, index, (Integer) value, false);
        } else if (value instanceof Double) {
            writer.setDoubleWithFlag(start, end, index, (Double) value, false);
        } else if (value instanceof String) {
            writer.setStringWithFlag(start, end, index, (String) value, false);
        }
    }
}
