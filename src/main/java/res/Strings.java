/*
 * Re-exports string resource ids from the app's R class as static int fields, so code in this
 * package can name them without R.string. Each field holds only an id; turning it into text takes
 * a Context or Resources lookup by the caller. Field names mix snake_case, camelCase and upper
 * case and do not always match the resource name, so check the right-hand side before reusing one.
 */
package res;

import com.britezo.parenting.R;

/**
 * Shares its simple name with resources.Strings, so a file that imports both must qualify one of
 * them; being abstract, it is not instantiated directly.
 */
public abstract class Strings {
    public static final int anonymous_name = R.string.anonymous_name;
    public static final int ARTICLE_PAGE_LABEL = R.string.article_page_label;
    public static final int benefitLinkDescription = R.string.benefit_link_description;
    public static final int benefitLinkText = R.string.benefit_link_text;
    public static final int BODY = R.string.body;
    public static final int collapse = R.string.collapse;
    public static final int default_title = R.string.default_title;
    /**
     * The seven duration ids are separate constants; which one applies to a given length is
     * decided by the caller, since this class has no logic.
     */
    public static final int duration_hours = R.string.duration_hours;
    public static final int duration_hours_minutes = R.string.duration_hours_minutes;
    public static final int duration_minutes = R.string.duration_minutes;
    public static final int duration_too_long = R.string.duration_too_long;
    public static final int duration_unknown = R.string.duration_unknown;
    public static final int duration_zero = R.string.duration_zero;
    public static final int expand = R.string.expand;
    public static final int featured_label = R.string.featured_label;
    public static final int group_name_format = R.string.group_name_format;
    /**
     * Field and resource names differ here (loadMore, load_more); renaming the field does not
     * touch the resource, only its callers.
     */
    public static final int loadMore = R.string.load_more;
    public static final int milestoneBanner = R.string.milestone_banner;
    public static final int moreLabel = R.string.more_label;
    public static final int ownComment = R.string.own_comment;
    public static final int phpActionComplete = R.string.php_action_complete;
    public static final int phpActionInProgress = R.string.php_action_in_progress;
    public static final int phpActionNotStarted = R.string.php_action_not_started;
    public static final int phpProgressCaption = R.string.php_progress_caption;
    public static final int phpProgressDescription = R.string.php_progress_description;
    public static final int phpSectionBody = R.string.php_section_body;
    public static final int phpSectionTitle = R.string.php_section_title;
    public static final int pinned_description = R.string.pinned_description;
    public static final int pinned_label = R.string.pinned_label;
    public static final int SECTION_MY_BENEFITS = R.string.section_my_benefits;
    public static final int SPONSOR_HEADING = R.string.sponsor_heading;
    public static final int SPONSOR_MESSAGE = R.string.sponsor_message;
    public static final int sponsoredLabel = R.string.sponsored_label;
    public static final int title_description_format = R.string.title_description_format;
    public static final int today = R.string.today;
    public static final int VIEW_ALL_DESCRIPTION = R.string.view_all_description;
    public static final int VIEW_ALL_LABEL = R.string.view_all_label;
    public static final int writeQuestionLabel = R.string.write_question_label;
    public static final int yesterday = R.string.yesterday;
}
