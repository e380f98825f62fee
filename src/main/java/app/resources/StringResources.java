/*
 * Short names for text ids in the generated R.string class, covering photos, data privacy, data
 * export, email verification, health conditions and support. Each field is an int id; the text
 * comes from a Context or Resources getString lookup in the current locale.
 */
package app.resources;

import com.britezo.parenting.R;

public abstract class StringResources {
    /**
     * Photo texts addPhoto, editPhoto and profilePicture are separate ids spread through the
     * alphabetical list.
     */
    public static final int addPhoto = R.string.add_photo;
    public static final int avatarUploadError = R.string.avatar_upload_error;
    public static final int contact_support = R.string.contact_support;
    public static final int dataDisclosureMessage = R.string.data_disclosure_message;
    public static final int dataDisclosureTitle = R.string.data_disclosure_title;
    /**
     * Title, message and extra info for a data privacy failure are three separate ids, each
     * resolved on its own.
     */
    public static final int dataPrivacyFailureInfo = R.string.data_privacy_failure_info;
    public static final int dataPrivacyFailureMessage = R.string.data_privacy_failure_message;
    public static final int dataPrivacyFailureTitle = R.string.data_privacy_failure_title;
    public static final int editPhoto = R.string.edit_photo;
    /**
     * Email verification ids keep snake_case names matching their resource names; they cover the
     * header, code field, help, resend and restart texts.
     */
    public static final int email_identity_header = R.string.email_identity_header;
    public static final int email_verification_code_placeholder = R.string.email_verification_code_placeholder;
    public static final int email_verification_code_supporting_text = R.string.email_verification_code_supporting_text;
    public static final int email_verification_code_whats_this = R.string.email_verification_code_whats_this;
    public static final int email_verification_help_cta = R.string.email_verification_help_cta;
    public static final int email_verification_input_label = R.string.email_verification_input_label;
    public static final int email_verification_resend_code_label = R.string.email_verification_resend_code_label;
    public static final int email_verification_restart_description = R.string.email_verification_restart_description;
    public static final int enrollment_welcome_message = R.string.enrollment_welcome_message;
    public static final int exportDataMessage = R.string.export_data_message;
    public static final int exportDataTitle = R.string.export_data_title;
    public static final int healthConditionsCount = R.string.health_conditions_count;
    public static final int healthConditionsNone = R.string.health_conditions_none;
    public static final int line_error_title = R.string.line_error_title;
    public static final int personal_info_identification_success_message = R.string.personal_info_identification_success_message;
    public static final int profilePicture = R.string.profile_picture;
    public static final int settingsTitle = R.string.settings_title;
    /**
     * supportEmail is a string resource id, not the address itself; getString turns it into the
     * text.
     */
    public static final int supportEmail = R.string.support_email;
}
