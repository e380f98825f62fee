package app.logpage;

import app.logpage.state.BaseLogState;

import com.britezo.ovia.data.model.logpage.DefaultRowItem;
import com.britezo.ovia.data.model.logpage.RowItem;
import com.britezo.ovia.data.model.logpage.ValuableRowItem;

import event.EditAction;

import java.util.ArrayList;
import java.util.List;

/**
 * Pairs its rows with a BaseLogState and a growing list of EditAction items. addItem appends to
 * that list, and getItem reads it by index, returning null instead of throwing. Both find methods
 * scan the rows in order and return the first matching index, or -1.
 */
public abstract class ExpandableRowGroup extends LogPageRow {
    /**
     * The same state object is returned by both getCallback and getState.
     */
    private BaseLogState callback;
    private List<EditAction> items;

    public ExpandableRowGroup(int type, List<? extends RowItem> rows, BaseLogState baseLogState) {
        super(type, rows);
        callback = baseLogState;
        items = new ArrayList<>();
    }

    public void addItem(EditAction editAction) {
        items.add(editAction);
    }

    /**
     * Stops with -1 at the first row that is not a DefaultRowItem, even if a later row would
     * match; rows where hasDataPid2 is false are passed over. Example: rows [pid 3, non-Default
     * row, pid 7] give -1 for pid 7.
     */
    public int findRowByPid(int pid) {
        int rowIndex = 0;
        while (rowIndex < getRows().size()) {
            RowItem rowItem = (RowItem) getRows().get(rowIndex);
            if (!(rowItem instanceof DefaultRowItem)) {
                return -1;
            }
            DefaultRowItem defaultRowItem = (DefaultRowItem) rowItem;
            if (defaultRowItem.hasDataPid2() && defaultRowItem.getDataPid2() == pid) {
                return rowIndex;
            }
            rowIndex++;
        }
        return -1;
    }

    /**
     * Any negative or too large index gives null, so callers must check the result.
     */
    public EditAction getItem(int index) {
        try {
            return items.get(index);
        } catch (IndexOutOfBoundsException ex) {
            return null;
        }
    }

    public BaseLogState getCallback() {
        return callback;
    }

    /** The row's state, under the name the view holders use. */
    public BaseLogState getState() {
        return callback;
    }

    /**
     * Calls value.equals, so a null value throws NullPointerException; as in findRowByPid, the
     * first row that is not a ValuableRowItem ends the scan with -1.
     */
    public int findRowByValue(Object value) {
        int rowIndex = 0;
        while (rowIndex < getRows().size()) {
            RowItem rowItem = (RowItem) getRows().get(rowIndex);
            if (!(rowItem instanceof ValuableRowItem)) {
                return -1;
            }
            if (value.equals(((ValuableRowItem) rowItem).getDataValue())) {
                return rowIndex;
            }
            rowIndex++;
        }
        return -1;
    }
}
