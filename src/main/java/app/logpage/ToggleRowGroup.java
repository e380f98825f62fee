/*
 * Expandable group of type 5 with an enabled flag fixed at construction, whose rows can be read
 * both as RowItem and as ButtonRowItem.
 */
package app.logpage;

import com.britezo.ovia.data.model.logpage.ButtonRowItem;

import app.logpage.state.BaseLogState;

import com.britezo.ovia.data.model.logpage.RowItem;

import java.util.List;

public class ToggleRowGroup extends ExpandableRowGroup {

    private final boolean enabled;

    public ToggleRowGroup(List<? extends RowItem> list, BaseLogState baseLogState, boolean enabled) {
        super(5, list, baseLogState);
        this.enabled = enabled;
    }

    public boolean getEnabled() {
        return this.enabled;
    }

    @Override
    public List<RowItem> getRows() {
        return (List<RowItem>) super.getRows();
    }

    /** The row's buttons. */
    public List<ButtonRowItem> getServerModel() {
        // The cast is unchecked, so an item that is not a ButtonRowItem fails with
        // ClassCastException only when it is read as one.
        return (List<ButtonRowItem>) super.getRows();
    }
}
