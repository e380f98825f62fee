package tabs;

/**
 * One tab of the log page's section tabs: the section's id, icon name, the icon colours for the
 * unselected and selected tab, and its title.
 */
public class SectionTabItem {

    private final int sectionId;
    private final String icon;
    private final int iconColor;
    private final int selectedIconColor;
    private final String title;

    public SectionTabItem(int sectionId, String icon, int iconColor, int selectedIconColor, String title) {
        this.sectionId = sectionId;
        this.icon = icon;
        this.iconColor = iconColor;
        this.selectedIconColor = selectedIconColor;
        this.title = title;
    }

    public int getSectionId() {
        return sectionId;
    }

    public String getIcon() {
        return icon;
    }

    public int getIconColor() {
        return iconColor;
    }

    public int getSelectedIconColor() {
        return selectedIconColor;
    }

    public String getTitle() {
        return title;
    }
}
