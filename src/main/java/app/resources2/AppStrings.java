package app.resources2;

import com.britezo.parenting.R;

//  String resource ids of the Compose design system (com.dordevan.branding).
public final class AppStrings {

    public static final int bulletSymbol = R.string.bullet_symbol;
    public static final int collapseContentDesc = R.string.collapse_content_desc;
    public static final int collapsedStateLabel = R.string.collapsed_state_label;
    public static final int confirm = R.string.confirm;
    public static final int dropdownHint = R.string.dropdown_hint;
    public static final int dropdownSupport = R.string.dropdown_support;
    public static final int errorSummarySubtitle = R.string.error_summary_subtitle;
    public static final int errorSummaryTitle = R.string.error_summary_title;
    public static final int expand = R.string.expand;
    public static final int expandContentDesc = R.string.expand_content_desc;
    public static final int expandedStateLabel = R.string.expanded_state_label;
    public static final int logoContentDesc = R.string.logo_content_desc;
    public static final int markedRequiredFormat = R.string.marked_required_format;
    public static final int maxCharactersContentDescription = R.string.max_characters_content_description;
    public static final int mute = R.string.mute;
    public static final int optional = R.string.optional;
    public static final int optionalIndicator = R.string.optional_indicator;
    public static final int pause = R.string.pause;
    public static final int play = R.string.play;
    public static final int progressDescription = R.string.progress_description;
    public static final int requiredContentDescription = R.string.required_content_description;
    public static final int requiredFieldsTitle = R.string.required_fields_title;
    public static final int requiredFieldsValue = R.string.required_fields_value;
    public static final int requiredIndicator = R.string.required_indicator;
    public static final int scaffoldIconDescription = R.string.scaffold_icon_description;
    public static final int unmute = R.string.unmute;
    public static final int whatsThisDescription = R.string.whats_this_description;
    public static final int whatsThisLinkText = R.string.whats_this_link_text;

    private AppStrings() {}
}
