package app.logpage;

import com.britezo.ovia.data.model.logpage.RowItem;

import java.util.List;

/**
 * An information text under a section title (block type 2, row type 2): the first row's primary
 * text, empty when there is none.
 */
public class InfoRowModel extends LogPageRow {

    public InfoRowModel(List<? extends RowItem> rows) {
        super(2, rows);
    }

    public String getText() {
        List<? extends RowItem> rows = getRows();
        if (rows == null || rows.isEmpty() || rows.get(0).getPrimaryText() == null) {
            return "";
        }
        return rows.get(0).getPrimaryText();
    }
}
