/*
 * Double variant of the indexed action: each hook casts the stored value to Double and calls the
 * ValueWriter with start, end and the index. Section mode maps to setDoubleValue, block mode to
 * setDoubleField, default checking to checkDoubleValue, and finish to setDoubleWithFlag.
 */
package event;

public final class IndexedDoubleAction extends BaseIndexedAction {

    public IndexedDoubleAction(int start, int end, ValueWriter writer) {
        super(start, end, writer);
    }

    @Override
    void applyValue(int index, Object number, boolean doReport) {
        // A null value throws NullPointerException when unboxed to the writer's double parameter.
        setDoubleWithFlag(index, (Double) number, doReport);
    }

    @Override
    void applySection(int index, Object number) {
        setDoubleSection(index, (Double) number);
    }

    @Override
    void applyBlock(int index, Object number) {
        setDoubleField(index, (Double) number);
    }

    @Override
    boolean checkValue(int index, Object number) {
        return checkDoubleField(index, (Double) number);
    }

    boolean checkDoubleField(int index, Double number) {
        return writer.checkDoubleValue(start, end, index, number);
    }

    void setDoubleWithFlag(int index, Double number, boolean doReport) {
        writer.setDoubleWithFlag(start, end, index, number, doReport);
    }

    void setDoubleField(int index, Double number) {
        writer.setDoubleField(start, end, index, number);
    }

    void setDoubleSection(int index, Double number) {
        writer.setDoubleValue(start, end, index, number);
    }
}
