/*
 * Menu id for the settings menu, inflated through a MenuInflater.
 */
package app.resources;

import com.britezo.parenting.R;

public abstract class MenuResources {
    public static final int SETTINGS_MENU = R.menu.settings_menu;
}
