package app.logpage;

import com.britezo.ovia.data.model.logpage.RowItem;
import com.britezo.ovia.data.model.logpage.SectionColorCategory;

import java.util.List;

import app.logpage.state.BaseLogState;
import event.EditAction;

/**
 * The photo of the day (block and row type 8); its state holds the image's path or address, and
 * its action selects the block for picking a photo.
 */
public class ImageRowModel extends ExpandableRowGroup {

    private final SectionColorCategory colorCategory;

    public ImageRowModel(List<? extends RowItem> rows, BaseLogState state, SectionColorCategory colorCategory) {
        super(8, rows, state);
        this.colorCategory = colorCategory;
    }

    public EditAction getAction() {
        return getItem(0);
    }

    public SectionColorCategory getColorCategory() {
        return colorCategory;
    }
}
