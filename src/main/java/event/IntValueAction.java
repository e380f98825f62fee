/*
 * Integer variant of the non-indexed action, forwarding each cast value with the range to
 * ValueSink. finish is overridden so the final write follows the mode instead of always using the
 * flagged setter.
 */
package event;

public final class IntValueAction extends BaseValueAction {

    public IntValueAction(int start, int end, ValueSink sink) {
        super(start, end, sink);
    }

    @Override
    void applyValue(Object number, boolean doReport) {
        setIntWithFlag((Integer) number, doReport);
    }

    @Override
    void applySection(Object number) {
        setIntSection((Integer) number);
    }

    @Override
    void applyBlock(Object number) {
        setIntBlock((Integer) number);
    }

    @Override
    boolean checkValue(Object number) {
        return checkIntValue((Integer) number);
    }

    @Override
    public void finish() {
        // Section finishes with setIntSection and block with setIntBlock, both with reporting on;
        // any other mode uses setIntFlagged.
        switch (mode) {
            case "section":
                sink.setIntSection(start, end, (Integer) value, true);
                break;
            case "block":
                sink.setIntBlock(start, end, (Integer) value, true);
                break;
            default:
                // A null value throws NullPointerException when unboxed for the sink's int
                // parameter.
                setIntWithFlag((Integer) value, true);
        }
    }

    boolean checkIntValue(Integer number) {
        return sink.checkIntValue(start, end, number);
    }

    void setIntWithFlag(Integer number, boolean doReport) {
        sink.setIntFlagged(start, end, number, doReport);
    }

    void setIntSection(Integer number) {
        sink.setIntValue(start, end, number);
    }

    void setIntBlock(Integer number) {
        // During execute, block mode goes through clearIntValue; setIntBlock is used only in
        // finish.
        sink.clearIntValue(start, end, number);
    }
}
