/*
 * List item that always reports the type code 4 from getType.
 */
package list.items;

import ui.settings.common.ListItem;

public final class FooterListItem implements ListItem {

    @Override
    public int getType() {
        return 4;
    }
}
