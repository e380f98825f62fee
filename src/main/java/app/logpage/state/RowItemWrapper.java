/*
 * Wraps a log page row with a block id and data pid, passing the wrapped row's type and rows to
 * the superclass. Equality and hashing use all three values. handleClick routes a selection only
 * when it includes this data pid and the wrapped row is an ExpandableRowGroup; it then runs the
 * item at the index of the first matching button row.
 */
package app.logpage.state;

import com.britezo.ovia.data.model.logpage.ButtonRowItem;
import com.britezo.ovia.data.model.logpage.RowItem;

import app.logpage.ExpandableRowGroup;
import app.logpage.LogPageRow;

import event.SelectionRange;

import java.util.List;
import java.util.Objects;

/**
 * Wrap the RowItem to keep the link between block data point and item.
 */
public final class RowItemWrapper extends LogPageRow {

    private int blockId;
    private int dataPid;
    private LogPageRow rowItem;

    public RowItemWrapper(int blockId, int dataPid, LogPageRow rowItem) {
        super(rowItem.getType(), rowItem.getRows());
        this.blockId = blockId;
        this.dataPid = dataPid;
        this.rowItem = rowItem;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Exact class comparison, so only another RowItemWrapper can ever be equal.
        if (obj == null || obj.getClass() != RowItemWrapper.class) {
            return false;
        }
        RowItemWrapper anotherWrapper = (RowItemWrapper) obj;
        return blockId == anotherWrapper.blockId
                && dataPid == anotherWrapper.dataPid
                && rowItem.equals(anotherWrapper.rowItem);
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, so equal wrappers always give equal
        // hashes.
        return Objects.hash(rowItem, blockId, dataPid);
    }

    /**
     * Find appropriate row and perform action associated with that item
     * @param selection - selected DP
     * @return true if the event is handled, false - otherwise
     */
    @SuppressWarnings("unchecked")
    boolean handleClick(SelectionRange selection) {
        if (!selection.getSelected().contains(dataPid)) {
            return false;
        }
        if (!(rowItem instanceof ExpandableRowGroup)) {
            return false;
        }
        ExpandableRowGroup group = (ExpandableRowGroup) rowItem;

        List<? extends RowItem> list = group.getRows();
        // From here on this local hides the rowItem field.
        RowItem rowItem;
        for (int i = 0; i < list.size(); i++) {
            rowItem = list.get(i);
            if (rowItem instanceof ButtonRowItem) {
                // matchValue is passed the selection end before its start. The item is taken at
                // the same index i as the row, so the group's rows and items must stay in the same
                // order.
                if (((ButtonRowItem) rowItem).matchValue(selection.getEnd(), selection.getStart())) {
                    group.getItem(i).execute();
                    return true;
                }
            }
        }
        return false;
    }

    public int getDataPid() {
        return dataPid;
    }

    public int getBlockId() {
        return blockId;
    }

    public LogPageRow getRowItem() {
        return rowItem;
    }
}
