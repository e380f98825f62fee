/*
 * Re-exports twenty-seven string resource ids from R as static int fields, mostly camelCase but
 * with upper-case names for ABOUT and the ENROLLED_ group. Shares its simple name with
 * res.Strings, so a file that needs both must qualify one.
 */
package resources;

import com.britezo.parenting.R;

public abstract class Strings {
    public static final int ABOUT = R.string.about;
    public static final int addPhoto = R.string.add_photo;
    public static final int alertMessage = R.string.alert_message;
    public static final int alertTitle = R.string.alert_title;
    public static final int asteriskDescription = R.string.asterisk_description;
    public static final int auDeletionSettingsTitle = R.string.au_deletion_settings_title;
    /**
     * avatarFileNotFound, avatarUploadError and uploadError are three distinct ids; a caller
     * choosing an error message picks among them, since this class has no logic.
     */
    public static final int avatarFileNotFound = R.string.avatar_file_not_found;
    public static final int avatarUploadError = R.string.avatar_upload_error;
    public static final int defaultOptionTitle = R.string.default_option_title;
    public static final int editPhoto = R.string.edit_photo;
    /**
     * The ENROLLED_ fields keep upper-case names while their resources are lower case, so search
     * by the resource name when tracing their use.
     */
    public static final int ENROLLED_BODY = R.string.enrolled_body;
    public static final int ENROLLED_BUTTON = R.string.enrolled_button;
    public static final int ENROLLED_SUBHEADING = R.string.enrolled_subheading;
    public static final int genericError = R.string.generic_error;
    public static final int guidelinesIntro = R.string.guidelines_intro;
    public static final int guidelinesLinkText = R.string.guidelines_link_text;
    public static final int guidelinesPageTitle = R.string.guidelines_page_title;
    public static final int headerDescription = R.string.header_description;
    public static final int headerTitle = R.string.header_title;
    public static final int healthConditionsDescription = R.string.health_conditions_description;
    public static final int myOviaPlusTitle = R.string.my_ovia_plus_title;
    public static final int noneSelected = R.string.none_selected;
    public static final int profilePicture = R.string.profile_picture;
    public static final int screenTitle = R.string.screen_title;
    public static final int settings = R.string.settings;
    public static final int switchLabel = R.string.switch_label;
    public static final int uploadError = R.string.upload_error;
}
