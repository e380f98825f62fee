/*
 * Copies a set of drawable resource ids from R into constants, some under camelCase names, for
 * example milestoneBackground for milestone_background.
 */
package res;

import com.britezo.parenting.R;

public abstract class Drawables {
    public static final int arrow = R.drawable.arrow;
    public static final int ic_anonymous = R.drawable.ic_anonymous;
    public static final int ic_padded_theme = R.drawable.ic_padded_theme;
    public static final int ic_post_title = R.drawable.ic_post_title;
    public static final int milestoneBackground = R.drawable.milestone_background;
    public static final int moreIcon = R.drawable.more_icon;
    public static final int writeIcon = R.drawable.write_icon;
}
