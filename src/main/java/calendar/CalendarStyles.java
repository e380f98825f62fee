/*
 * Republishes three text style resource ids from R as static int constants.
 */
package calendar;

import com.britezo.parenting.R;

public abstract class CalendarStyles {
    public static final int dateText = R.style.date_text;
    public static final int headerText = R.style.header_text;
    public static final int weekDayText = R.style.week_day_text;
}
