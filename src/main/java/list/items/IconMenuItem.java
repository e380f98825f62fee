package list.items;

import com.britezo.ovia.utils.IconProvider;

/**
 * A menu row with an icon; id is the string resource id of its title (-1 for rows without one).
 */
public class IconMenuItem extends BaseListItem {

    private final int mId;

    private final CharSequence mTitle;

    private final IconProvider mIcon;

    public IconMenuItem(int id, CharSequence title, IconProvider icon) {
        mId = id;
        mTitle = title;
        mIcon = icon;
    }

    public int getId() {
        return mId;
    }

    public CharSequence getTitle() {
        return mTitle;
    }

    public IconProvider getIcon() {
        return mIcon;
    }

    @Override
    public int getType() {
        return 1;
    }
}
