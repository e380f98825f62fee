/*
 * The search item and search input view ids, copied from R.
 */
package res;

import com.britezo.parenting.R;

public abstract class MenuIds {
    public static final int searchInput = R.id.search_input;
    public static final int searchItem = R.id.search_item;
}
