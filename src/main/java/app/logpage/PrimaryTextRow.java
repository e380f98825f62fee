/*
 * Row of type 1 carrying a primary text, taken either as given or from the first item of a row
 * list.
 */
package app.logpage;

import com.britezo.ovia.data.model.logpage.RowItem;

import java.util.List;

public class PrimaryTextRow extends LogPageRow {

    private String primaryText;

    public String getPrimaryText() {
        return primaryText;
    }

    /**
     * Passes null rows, so getRows returns null for a row built this way.
     */
    public PrimaryTextRow(String primaryText) {
        super(1, null);
        this.primaryText = primaryText;
    }

    @Override
    public List<RowItem> getRows() {
        return (List<RowItem>) super.getRows();
    }

    /**
     * Copies the first item's primary text, so an empty list fails at get(0).
     */
    public PrimaryTextRow(List<? extends RowItem> list) {
        super(1, list);
        primaryText = ((RowItem) list.get(0)).getPrimaryText();
    }
}
