package app.logpage;

import com.britezo.ovia.data.model.logpage.RowItem;
import com.britezo.ovia.data.model.logpage.SectionColorCategory;

import java.util.List;

import app.logpage.state.BaseLogState;
import event.TextAreaAction;

/**
 * A note (block and row type 7): shows the state's text; tapping it opens the full-screen text
 * input titled with the section's title (value).
 */
public class TextAreaRowModel extends ExpandableRowGroup {

    private final String value;
    private final SectionColorCategory colorCategory;

    public TextAreaRowModel(List<? extends RowItem> rows, BaseLogState state, String value,
                            SectionColorCategory colorCategory) {
        super(7, rows, state);
        this.value = value;
        this.colorCategory = colorCategory;
    }

    public String getValue() {
        return value;
    }

    public SectionColorCategory getColorCategory() {
        return colorCategory;
    }

    /** The text-area action added first, or null. */
    public TextAreaAction getTextAreaAction() {
        return getItem(0) instanceof TextAreaAction ? (TextAreaAction) getItem(0) : null;
    }
}
