/*
 * Re-exports the audience menu resource id from R under camelCase.
 */
package resources;

import com.britezo.parenting.R;

public abstract class Menus {
    public static final int audienceMenu = R.menu.audience_menu;
}
