/*
 * Double-typed variant of the value action: each abstract hook casts the stored Object to Double
 * and forwards it, with the action's start and end, to the matching ValueSink method.
 */
package event;

public final class DoubleValueAction extends BaseValueAction {

    public DoubleValueAction(int start, int end, ValueSink sink) {
        super(start, end, sink);
    }

    @Override
    void applyValue(Object number, boolean doReport) {
        // The cast throws ClassCastException for a non-Double value, and a null Double throws
        // NullPointerException when unboxed for the sink's double parameter.
        setDoubleWithFlag((Double) number, doReport);
    }

    @Override
    void applySection(Object number) {
        setDoubleSection((Double) number);
    }

    @Override
    void applyBlock(Object number) {
        setDoubleBlock((Double) number);
    }

    @Override
    boolean checkValue(Object number) {
        return checkDoubleValue((Double) number);
    }

    boolean checkDoubleValue(Double number) {
        return sink.checkDoubleValue(start, end, number);
    }

    void setDoubleWithFlag(Double number, boolean doReport) {
        sink.setDoubleFlagged(start, end, number, doReport);
    }

    void setDoubleBlock(Double number) {
        sink.setDoubleBlock(start, end, number);
    }

    void setDoubleSection(Double number) {
        sink.setDoubleSection(start, end, number);
    }
}
