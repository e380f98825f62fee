package list.items;

import ui.settings.common.ListItem;

/**
 * Base class for list items
 */
public abstract class BaseListItem implements ListItem {

}
