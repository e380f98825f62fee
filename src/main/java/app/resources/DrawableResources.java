/*
 * Short names for drawable ids from the generated R.drawable class, for icons, avatars, bullets,
 * headers and illustrations.
 */
package app.resources;

import com.britezo.parenting.R;

/**
 * Field names follow three styles, camelCase, snake_case and upper case, so callers must use each
 * spelling exactly as written; all are plain int ids alike.
 */
public abstract class DrawableResources {
    public static final int arc_header_foreground = R.drawable.arc_header_foreground;
    /**
     * The avatar placeholder under an upper-case name; defaultAvatar below is a separate drawable
     * id.
     */
    public static final int AVATAR_PLACEHOLDER = R.drawable.avatar_placeholder;
    public static final int bannerIcon = R.drawable.banner_icon;
    /**
     * Three numbered bullet icons; the hpe_bullet fields further down are separate drawables with
     * their own ids.
     */
    public static final int bulletIcon1 = R.drawable.bullet_icon1;
    public static final int bulletIcon2 = R.drawable.bullet_icon2;
    public static final int bulletIcon3 = R.drawable.bullet_icon3;
    public static final int chevronRight = R.drawable.chevron_right;
    public static final int consentIcon = R.drawable.consent_icon;
    public static final int dataUsageIcon = R.drawable.data_usage_icon;
    public static final int defaultAvatar = R.drawable.default_avatar;
    public static final int emailVerification = R.drawable.email_verification;
    public static final int enrollment_illustration = R.drawable.enrollment_illustration;
    public static final int errorIcon = R.drawable.error_icon;
    public static final int exportDataIcon = R.drawable.export_data_icon;
    public static final int GENERAL_TYPE = R.drawable.general_type;
    public static final int headerBackground = R.drawable.header_background;
    public static final int hpe_bullet_1_icon = R.drawable.hpe_bullet_1_icon;
    public static final int hpe_bullet_2_icon = R.drawable.hpe_bullet_2_icon;
    public static final int hpe_bullet_3_icon = R.drawable.hpe_bullet_3_icon;
    public static final int ic_back = R.drawable.ic_back;
    public static final int ic_email = R.drawable.ic_email;
    /**
     * Two phone-and-mail icons, one named alternate; they are distinct ids, so swapping them
     * changes the image shown.
     */
    public static final int ic_phone_number_mail = R.drawable.ic_phone_number_mail;
    public static final int ic_phone_number_mail_alternate = R.drawable.ic_phone_number_mail_alternate;
    public static final int infoIcon = R.drawable.info_icon;
    public static final int logo = R.drawable.logo;
    public static final int privacySettings = R.drawable.privacy_settings;
    public static final int PROFILE_ICON = R.drawable.profile_icon;
}
