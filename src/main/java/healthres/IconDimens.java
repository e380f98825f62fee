/*
 * Gives code four icon size dimension resource ids as named constants, read from the app's R
 * class.
 */
package healthres;

import com.britezo.parenting.R;

public abstract class IconDimens {
    public static final int ICON_LARGE = R.dimen.icon_large;
    public static final int ICON_LARGER = R.dimen.icon_larger;
    public static final int ICON_SMALL = R.dimen.icon_small;
    public static final int ICON_SMALLER = R.dimen.icon_smaller;
}
