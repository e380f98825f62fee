/*
 * Gathers view ids from the generated R.id class under short names, so code can reach the rows'
 * error, title, value, icon, subtitle and switch views by them.
 */
package app.res.ids;

import com.britezo.parenting.R;

public abstract class ViewIds {
    public static final int errorRow = R.id.error_row;
    public static final int errorText = R.id.error_text;
    public static final int pairTitle = R.id.pair_title;
    public static final int pairValue = R.id.pair_value;
    public static final int rowIcon = R.id.row_icon;
    public static final int rowSubtitle = R.id.row_subtitle;
    public static final int rowSwitch = R.id.row_switch;
    public static final int rowTitle = R.id.row_title;
}
