/*
 * Holds two image ids; icon_selected is an alias with the same value as iconSelected.
 */
package app.resources;

public abstract class ImageIds {
    public static final int icon = 2130837515;
    public static final int iconSelected = 2130837516;

    public static final int icon_selected = iconSelected;
}
