/*
 * Re-exports seventeen string resource ids from R under camelCase names, covering consent texts
 * and buttons, email verification, privacy and terms labels, and save results. Each is an id only,
 * resolved by the caller through a Context or Resources.
 */
package resources;

import com.britezo.parenting.R;

public abstract class StringResources {
    public static final int changesSaved = R.string.changes_saved;
    public static final int consentDescription = R.string.consent_description;
    public static final int consentHighlight = R.string.consent_highlight;
    public static final int consentInfo = R.string.consent_info;
    public static final int consentPrimaryButton = R.string.consent_primary_button;
    public static final int consentSecondaryButton = R.string.consent_secondary_button;
    public static final int consentSwitchLabel = R.string.consent_switch_label;
    public static final int consentTitle = R.string.consent_title;
    public static final int emailVerificationMessage = R.string.email_verification_message;
    public static final int emailVerificationTitle = R.string.email_verification_title;
    public static final int managePrivacySettings = R.string.manage_privacy_settings;
    /**
     * The Link and Phrase fields are string ids like the rest; their content lives in the string
     * resources, so changing a link means editing that resource, not this class.
     */
    public static final int privacyPolicy = R.string.privacy_policy;
    public static final int privacyPolicyLink = R.string.privacy_policy_link;
    public static final int privacyPolicyPhrase = R.string.privacy_policy_phrase;
    public static final int saveFailed = R.string.save_failed;
    public static final int termsOfUse = R.string.terms_of_use;
    public static final int termsOfUseLink = R.string.terms_of_use_link;
}
