/*
 * Re-exports the pager indicator description string resource id from R.
 */
package strings;

import com.britezo.parenting.R;

public abstract class SharedStrings {
    public static final int pagerIndicatorDescription = R.string.pager_indicator_description;
}
