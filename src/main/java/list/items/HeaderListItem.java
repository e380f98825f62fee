/*
 * List item that always reports the type code 10 from getType.
 */
package list.items;

import ui.settings.common.ListItem;

public final class HeaderListItem implements ListItem {

    @Override
    public int getType() {
        return 10;
    }
}
