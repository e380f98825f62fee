package list.items;

/**
 * A title row between menu groups.
 */
public class MenuTitleItem extends BaseListItem {

    private final String mTitle;

    public MenuTitleItem(String title) {
        mTitle = title;
    }

    public String getTitle() {
        return mTitle;
    }

    @Override
    public int getType() {
        return 2;
    }
}
