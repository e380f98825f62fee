/*
 * Non-indexed counterpart of the indexed action: holds one value and applies it to a ValueSink
 * over the action's start–end range. execute dispatches on mode: section, block, or default, which
 * clears the range and consults checkValue. It reports a ValueChange only when a tag is set, and
 * finish applies the value with reporting enabled.
 */
package event;

import android.text.TextUtils;
import change.ValueChange;

public abstract class BaseValueAction extends EditAction {

    protected Object value;
    /**
     * Must not be null, because execute switches on it.
     */
    protected String mode;
    final ValueSink sink;
    private String tag;

    BaseValueAction(int start, int end, ValueSink sink) {
        super(start, end);
        this.sink = sink;
        mode = "default";
    }

    private void setValueAndTag(Object value, String tag) {
        this.value = value;
        this.tag = tag;
    }

    @Override
    public void execute() {
        boolean reportChange;
        switch (mode) {
            case "section":
                applySection(value);
                reportChange = true;
                break;
            case "block":
                applyBlock(value);
                reportChange = true;
                break;
            case "default":
            default:
                // Clears the range before checkValue runs; the check's result decides whether a
                // tagged change is reported.
                sink.clearValue(start, end);
                reportChange = checkValue(value);
        }

        if (!TextUtils.isEmpty(tag) && reportChange) {
            sink.reportChange(start, end, new ValueChange(tag, value));
        }
    }

    @Override
    public void finish() {
        applyValue(value, true);
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setValue(Object value) {
        this.value = value;
        // Clears the tag, so a later execute reports nothing until setValueWithTag is used.
        setValueAndTag(value, null);
    }

    public void setValueWithTag(Object value, String tag) {
        setValueAndTag(value, tag);
    }

    abstract void applyValue(Object value, boolean doReport);

    abstract void applySection(Object value);

    abstract void applyBlock(Object value);

    abstract boolean checkValue(Object value);
}
