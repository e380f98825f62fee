package app.logpage;

import com.britezo.ovia.data.model.logpage.MeterRowItem;
import com.britezo.ovia.data.model.logpage.SectionColorCategory;

import java.util.List;

import app.logpage.state.BaseLogState;
import event.BaseIndexedAction;

/**
 * A meter (block and row type 10): a value chosen by tapping icons, stored under the item's data
 * pid2 in a NumbersMapState. The icons are the item's mapped icon (no drawable of the row's own).
 */
public class MeterRow extends ExpandableRowGroup {

    private final SectionColorCategory palette;

    public MeterRow(List<MeterRowItem> rows, BaseLogState state, SectionColorCategory palette) {
        super(10, rows, state);
        this.palette = palette;
    }

    public List<MeterRowItem> getItems() {
        return (List<MeterRowItem>) getRows();
    }

    public SectionColorCategory getPalette() {
        return palette;
    }

    public BaseIndexedAction getAction(int index) {
        return (BaseIndexedAction) getItem(index);
    }

    /** -1: the row has no icon drawable of its own. */
    private int iconResId = -1;

    /** The alternate style (the parenting log page's pee meter). */
    private boolean alternate;

    public int getIconResId() {
        return iconResId;
    }

    public void setIcon(int iconResId) {
        this.iconResId = iconResId;
    }

    public boolean isAlternate() {
        return alternate;
    }

    public void setAlternate(boolean alternate) {
        this.alternate = alternate;
    }

    public boolean hasTopPadding() {
        return false;
    }
}
