package app.logpage;

import com.britezo.ovia.data.model.logpage.SectionRowItem;

import java.util.List;

/**
 * A section's header row (row type 255): one SectionRowItem with its title, icon, colours and info
 * dialog.
 */
public class SectionHeaderRow extends LogPageRow {

    public SectionHeaderRow(List<SectionRowItem> header) {
        super(255, header);
    }

    public List<SectionRowItem> getServerModel() {
        return (List<SectionRowItem>) getRows();
    }
}
