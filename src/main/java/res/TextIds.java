/*
 * Re-exports seven string resource ids from R under short camelCase field names.
 */
package res;

import com.britezo.parenting.R;

public abstract class TextIds {
    public static final int introButtonText = R.string.intro_button_text;
    public static final int introFooterText = R.string.intro_footer_text;
    public static final int introTitle = R.string.intro_title;
    /**
     * introHeading and introDescription point at health_assessment_ resources while introTitle
     * does not, so these are separate strings with separate ids.
     */
    public static final int introHeading = R.string.health_assessment_intro_heading;
    public static final int introDescription = R.string.health_assessment_intro_description;
    public static final int primaryButtonText = R.string.primary_button_text;
    public static final int textButtonText = R.string.text_button_text;
}
