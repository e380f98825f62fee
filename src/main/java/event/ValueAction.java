/*
 * Writes a single value to the ValueSink over a range, picking the typed setter from the value's
 * runtime class and never requesting a report.
 */
package event;

public final class ValueAction extends EditAction {

    private final ValueSink sink;

    private Object value;

    public ValueAction(int start, int end, Object value, ValueSink sink) {
        super(start, end);
        this.value = value;
        this.sink = sink;
    }

    @Override
    public void execute() {
        // Null and types other than Integer, Double or String match no branch, so execute then
        // does nothing.
        if (value instanceof Integer) {
            sink.setIntFlagged(start, end, (Integer) value, false);
        } else if (value instanceof Double) {
            sink.setDoubleFlagged(start, end, (Double) value, false);
        } else if (value instanceof String) {
            sink.setStringFlagged(start, end, (String) value, false);
        }
    }
}
