/*
 * Collects the app's string resource ids for assessment, screener, review, retake, conditions and
 * benefits texts as static constants read from R. Each field is an id to resolve through
 * Resources, not the text itself.
 */
package healthres;

import com.britezo.parenting.R;

public abstract class Strings {
    public static final int assessment = R.string.assessment;
    /**
     * This field and screenerDateFormat hold ids, not patterns. Resolve them through Resources
     * before formatting a date with them.
     */
    public static final int assessmentDateFormat = R.string.assessment_date_format;
    public static final int conditions = R.string.conditions;
    public static final int healthProfileSubtitle = R.string.health_profile_subtitle;
    public static final int myBenefitsTitle = R.string.my_benefits_title;
    public static final int myHealthProfile = R.string.my_health_profile;
    public static final int retake = R.string.retake;
    public static final int retakeAction = R.string.retake_action;
    public static final int review = R.string.review;
    public static final int reviewAction = R.string.review_action;
    public static final int screener = R.string.screener;
    public static final int screenerAction = R.string.screener_action;
    public static final int screenerDateFormat = R.string.screener_date_format;
    public static final int screenerDone = R.string.screener_done;
    public static final int screenerStart = R.string.screener_start;
    public static final int yourInformation = R.string.your_information;
}
