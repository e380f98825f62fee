/*
 * The search menu's resource id, copied from R into a constant.
 */
package res;

import com.britezo.parenting.R;

public abstract class MenuResources {
    public static final int searchMenu = R.menu.search_menu;
}
