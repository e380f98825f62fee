/*
 * Republishes two drawable resource ids from R as static int constants.
 */
package bc;

import com.britezo.parenting.R;

public abstract class Drawables {
    public static final int bulletIcon = R.drawable.bullet_icon;
    public static final int careTeamAvatar = R.drawable.care_team_avatar;
}
