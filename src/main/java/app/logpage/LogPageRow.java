/*
 * Base log-page row holding an int type code and the RowItem list given at construction, with no
 * setters. isExpandable returns false and reset2 does nothing unless a subclass overrides them.
 */
package app.logpage;

import com.britezo.ovia.data.model.logpage.RowItem;

import java.util.List;

public abstract class LogPageRow {

    private int type;

    private List<? extends RowItem> rows;

    public LogPageRow(int type, List<? extends RowItem> rows) {
        this.type = type;
        this.rows = rows;
    }

    public List<? extends RowItem> getRows() {
        return rows;
    }

    public int getType() {
        return type;
    }

    public boolean isExpandable() {
        return false;
    }

    public void reset2() {
    }
}
