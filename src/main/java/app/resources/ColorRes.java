/*
 * Copies ids from the generated R class into short static names; despite the class name, it mixes
 * colour, layout, style and dimension ids, so each field's kind shows only in the R class on its
 * right.
 */
package app.resources;

import com.britezo.parenting.R;

/**
 * Being abstract, this class cannot be created with new; every field is a plain int id, not a
 * resolved colour or view.
 */
public abstract class ColorRes {
    public static final int accent = R.color.accent;
    public static final int accentSearch = R.color.accent_search;
    /**
     * A layout id to pass to a LayoutInflater, not a colour; the same holds for every R.layout
     * field here.
     */
    public static final int actionButtonLayout = R.layout.action_button_layout;
    public static final int alertsLayout = R.layout.alerts_layout;
    public static final int buttonRowLayout = R.layout.button_row_layout;
    /**
     * A style id; it is applied through a theme or style argument and is never read as a colour.
     */
    public static final int buttonStyle = R.style.button_style;
    public static final int chipStyle = R.style.chip_style;
    public static final int dialogHighlight = R.color.dialog_highlight;
    public static final int dialogTwoNumberPicker = R.layout.dialog_two_number_picker;
    public static final int dialogWeightPicker = R.layout.dialog_weight_picker;
    public static final int errorLayout = R.layout.error_layout;
    public static final int flowRowLayout = R.layout.flow_row_layout;
    public static final int footerLayout = R.layout.footer_layout;
    public static final int fragmentDeleteAccount = R.layout.fragment_delete_account;
    public static final int infoDialogStyle = R.style.info_dialog_style;
    public static final int inputRowLayout = R.layout.input_row_layout;
    public static final int itemLayout = R.layout.item_layout;
    public static final int label = R.color.label;
    public static final int labelStyle = R.style.label_style;
    public static final int linearContainerLayout = R.layout.linear_container_layout;
    public static final int loadingLayout = R.layout.loading_layout;
    public static final int searchOverlay = R.color.search_overlay;
    public static final int searchResultItem = R.layout.search_result_item;
    /**
     * A dimension id; its size is read from Resources.
     */
    public static final int sectionSpacing = R.dimen.section_spacing;
    public static final int spinnerDropdownItem = R.layout.spinner_dropdown_item;
    public static final int spinnerItem = R.layout.spinner_item;
    public static final int sublabel = R.color.sublabel;
    public static final int subtitleTextAppearance = R.style.subtitle_text_appearance;
    public static final int textTextAppearance = R.style.text_text_appearance;
}
