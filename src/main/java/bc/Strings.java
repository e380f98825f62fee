/*
 * Republishes the app's string resource ids from R as static int constants, so other code can name
 * them through this class.
 */
package bc;

import com.britezo.parenting.R;

/**
 * Abstract, so it cannot be instantiated; its fields are read statically.
 */
public abstract class Strings {
    /**
     * Each field holds a resource id, not text; the text comes from resolving the id against a
     * Context's resources.
     */
    public static final int appName = R.string.app_name;
    public static final int articleLabel = R.string.article_label;
    public static final int careTeamAvatarDescription = R.string.care_team_avatar_description;
    public static final int careTeamBody = R.string.care_team_body;
    public static final int careTeamBulletOne = R.string.care_team_bullet_one;
    public static final int careTeamBulletThree = R.string.care_team_bullet_three;
    public static final int careTeamBulletTwo = R.string.care_team_bullet_two;
    public static final int careTeamHeading = R.string.care_team_heading;
    public static final int careTeamSeeAll = R.string.care_team_see_all;
    public static final int careTeamStatusEmpty = R.string.care_team_status_empty;
    public static final int careTeamStatusFilled = R.string.care_team_status_filled;
    public static final int careTeamSubheading = R.string.care_team_subheading;
    public static final int careTeamTitle = R.string.care_team_title;
    public static final int linkLabel = R.string.link_label;
    /**
     * Holds the id of a string resource, not the URL itself; resolve it through resources to get
     * the link.
     */
    public static final int linkUrl = R.string.link_url;
}
