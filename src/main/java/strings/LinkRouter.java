/*
 * Holds only eleven string resource ids for dialog titles and action labels, with no routing
 * logic. The resources package has a class of the same simple name, so a file using both must
 * qualify one.
 */
package strings;

import com.britezo.parenting.R;

public abstract class LinkRouter {
    public static final int cancel = R.string.cancel;
    public static final int delete = R.string.delete;
    public static final int deleteDialogConfirm = R.string.delete_dialog_confirm;
    public static final int deleteDialogDismiss = R.string.delete_dialog_dismiss;
    public static final int deleteDialogSecondary = R.string.delete_dialog_secondary;
    public static final int deleteDialogTitle = R.string.delete_dialog_title;
    public static final int editAudience = R.string.edit_audience;
    public static final int flagDialogTitle = R.string.flag_dialog_title;
    public static final int hide = R.string.hide;
    public static final int hideDialogTitle = R.string.hide_dialog_title;
    public static final int report = R.string.report;
}
