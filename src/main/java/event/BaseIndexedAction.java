/*
 * Carries one typed value plus a record index and applies it through a ValueWriter as an edit
 * action over a start–end range. Callers set the value, optionally with a tag, and a mode. execute
 * then picks section, block or default handling, and finish applies the value with reporting on.
 * Subclasses supply the type-specific writer calls.
 */
package event;

import android.text.TextUtils;
import change.ValueChange;

public abstract class BaseIndexedAction extends EditAction {

    protected Object value;
    final ValueWriter writer;
    /**
     * Stays -1 until a setIndexedValue variant is called; setValue leaves it unchanged.
     */
    protected int index;
    /**
     * Selects the branch in execute and must not be null, since switching on a null String throws
     * NullPointerException.
     */
    protected String mode;
    /**
     * A null or empty tag suppresses the change report in execute.
     */
    private String tag;

    BaseIndexedAction(int start, int end, ValueWriter editSink) {
        super(start, end);
        this.writer = editSink;
        this.index = -1;
        mode = "default";
    }

    private void setValueAndTag(Object value, String tag) {
        this.value = value;
        this.tag = tag;
    }

    @Override
    public void execute() {
        boolean reportChange;
        // Any mode other than "section" or "block" falls through to the default branch.
        switch (mode) {
            case "section":
                applySection(index, value);
                reportChange = true;
                break;
            case "block":
                applyBlock(index, value);
                reportChange = true;
                break;
            case "default":
            default:
                // The default path resets the range first, then asks checkValue whether the value
                // counts as a change.
                writer.reset(start, end);
                reportChange = checkValue(index, value);
        }

        // Section and block always report when a tag is set; default reports only if checkValue
        // returned true.
        if (!TextUtils.isEmpty(tag) && reportChange) {
            ValueChange change = new ValueChange(tag, value);
            change.setIndex(index);
            writer.report(start, end, change);
        }
    }

    @Override
    public void finish() {
        applyValue(index, value, true);
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setIndexedValue(int index, Object value) {
        this.index = index;
        // Passing null clears any earlier tag, so this call alone never leads to a report.
        setValueAndTag(value, null);
    }

    public void setIndexedValueWithTag(int index, Object value, String tag) {
        this.index = index;
        setValueAndTag(value, tag);
    }

    public void setValue(Object value) {
        setValueAndTag(value, null);
    }

    abstract void applyValue(int index, Object value, boolean doReport);

    abstract void applySection(int index, Object value);

    abstract void applyBlock(int index, Object value);

    abstract boolean checkValue(int index, Object value);
}
