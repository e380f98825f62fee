package app.logpage;

import com.britezo.ovia.data.model.logpage.RowItem;
import com.britezo.ovia.data.model.logpage.SectionColorCategory;

import java.util.List;

import app.logpage.state.BaseLogState;

/**
 * A value typed into a row (block and row types 6 and 12): the first row is the InputRowItem, the
 * first action stores the value; title is the section's title.
 */
public class InputRowModel extends ExpandableRowGroup {

    private final String title;
    private final SectionColorCategory theme;

    public InputRowModel(int type, List<? extends RowItem> rows, BaseLogState state, String title,
                         SectionColorCategory theme) {
        super(type, rows, state);
        this.title = title;
        this.theme = theme;
    }

    public String title() {
        return title;
    }

    public SectionColorCategory theme() {
        return theme;
    }
}
