/*
 * Drawable resource ids for the inbox screen's icons, copied from R.drawable; callers load each
 * drawable from its id.
 */
package app.resources3;

import com.britezo.parenting.R;

public abstract class InboxIcons {
    public static final int avatarIcon = R.drawable.avatar_icon;
    public static final int awayMessageIcon = R.drawable.away_message_icon;
    public static final int bannerIcon = R.drawable.banner_icon;
    public static final int dateIcon = R.drawable.date_icon;
    public static final int emptyInboxIcon = R.drawable.empty_inbox_icon;
}
