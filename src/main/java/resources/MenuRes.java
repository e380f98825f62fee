/*
 * Re-exports the search menu resource id from R for inflation.
 */
package resources;

import com.britezo.parenting.R;

public abstract class MenuRes {
    public static final int searchMenu = R.menu.search_menu;
}
