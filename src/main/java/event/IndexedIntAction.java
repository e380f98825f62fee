/*
 * Integer variant of the indexed action; unlike the base class, its finish re-applies the value
 * through the mode-specific writer call. Section mode uses setIntValue during execute and
 * setIntSection on finish. Block mode uses setIntField and then setIntBlock. Every other mode uses
 * checkIntValue and then setIntWithFlag.
 */
package event;

public final class IndexedIntAction extends BaseIndexedAction {

    public IndexedIntAction(int start, int end, ValueWriter writer) {
        super(start, end, writer);
    }

    @Override
    void applyValue(int index, Object number, boolean doReport) {
        setIntWithFlag(index, (Integer) number, doReport);
    }

    @Override
    void applySection(int index, Object number) {
        setIntValue(index, (Integer) number);
    }

    @Override
    void applyBlock(int index, Object number) {
        setIntField(index, (Integer) number);
    }

    @Override
    boolean checkValue(int index, Object number) {
        return checkIntField(index, (Integer) number);
    }

    @Override
    public void finish() {
        // Overrides the base finish, which always uses setIntWithFlag, so the final write matches
        // the mode with reporting enabled; a null mode throws NullPointerException here too.
        switch (mode) {
            case "section":
                writer.setIntSection(start, end, index, (Integer) value, true);
                break;
            case "block":
                writer.setIntBlock(start, end, index, (Integer) value, true);
                break;
            // Any mode other than section or block, including "default", lands here.
            default:
                setIntWithFlag(index, (Integer) value, true);
        }
    }

    boolean checkIntField(int index, Integer number) {
        return writer.checkIntValue(start, end, index, number);
    }

    void setIntWithFlag(int index, Integer number, boolean doReport) {
        writer.setIntWithFlag(start, end, index, number, doReport);
    }

    void setIntField(int index, Integer number) {
        writer.setIntField(start, end, index, number);
    }

    void setIntValue(int index, Integer number) {
        writer.setIntValue(start, end, index, number);
    }
}
