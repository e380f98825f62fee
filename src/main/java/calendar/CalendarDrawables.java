/*
 * Republishes the two arrow drawable ids from R as constants.
 */
package calendar;

import com.britezo.parenting.R;

public abstract class CalendarDrawables {
    public static final int leftArrow = R.drawable.left_arrow;
    public static final int rightArrow = R.drawable.right_arrow;
}
