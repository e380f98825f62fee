package app.logpage;

import com.britezo.ovia.data.model.logpage.RowItem;
import com.britezo.ovia.data.model.logpage.SectionColorCategory;

import java.util.List;

import event.SearchAction;

/**
 * A search button (block and row type 3): tapping it runs its SearchAction, which opens the
 * search screen.
 */
public class SearchRowModel extends LogPageRow {

    private final SearchAction action;
    private final SectionColorCategory colorCategory;

    public SearchRowModel(List<? extends RowItem> rows, SearchAction action, SectionColorCategory colorCategory) {
        super(3, rows);
        this.action = action;
        this.colorCategory = colorCategory;
    }

    public SearchAction getAction() {
        return action;
    }

    public SectionColorCategory getColorCategory() {
        return colorCategory;
    }
}
