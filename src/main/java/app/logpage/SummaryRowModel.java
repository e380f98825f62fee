package app.logpage;

import com.britezo.ovia.data.model.logpage.SectionColorCategory;

import change.ValueChange;
import event.EditAction;

/**
 * A summary chip (row type 4): the label of one value set in the section, in the section's colours;
 * its close icon runs the remove action.
 */
public class SummaryRowModel extends LogPageRow {

    private final SectionColorCategory colorCategory;
    private final ValueChange valueChange;
    private final EditAction removeAction;

    public SummaryRowModel(SectionColorCategory colorCategory, ValueChange valueChange, EditAction removeAction) {
        super(4, null);
        this.colorCategory = colorCategory;
        this.valueChange = valueChange;
        this.removeAction = removeAction;
    }

    public SectionColorCategory getColorCategory() {
        return colorCategory;
    }

    public ValueChange getValueChange() {
        return valueChange;
    }

    public String getLabel() {
        return valueChange.getLabel();
    }

    public EditAction getRemoveAction() {
        return removeAction;
    }

    @Override
    public String toString() {
        return "SummaryRowModel{" + valueChange.getLabel() + " = " + valueChange.getValue() + "}";
    }
}
