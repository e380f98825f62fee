/*
 * Short names for colour ids in the generated R.color class, for the consent, default, error and
 * highlight looks that code picks between.
 */
package app.resources;

import com.britezo.parenting.R;

public abstract class ColorResources {
    /**
     * Each value is an id; the actual colour comes from a Resources or ContextCompat lookup
     * against the current configuration.
     */
    public static final int consentHighlight = R.color.consent_highlight;
    public static final int consentLabel = R.color.consent_label;
    public static final int customResultColor = R.color.custom_result_color;
    public static final int defaultBox = R.color.default_box;
    public static final int defaultHint = R.color.default_hint;
    public static final int defaultIcon = R.color.default_icon;
    public static final int defaultSheetColor = R.color.default_sheet_color;
    public static final int errorBox = R.color.error_box;
    public static final int errorHint = R.color.error_hint;
    public static final int highlight = R.color.highlight;
    public static final int hyperlink = R.color.hyperlink;
}
