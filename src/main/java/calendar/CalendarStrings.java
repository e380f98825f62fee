/*
 * Republishes six calendar string resource ids from R as static int constants.
 */
package calendar;

import com.britezo.parenting.R;

public abstract class CalendarStrings {
    /**
     * Each field is a resource id; resolve it against a Context's resources to get the text.
     */
    public static final int arrowFutureDescription = R.string.arrow_future_description;
    public static final int arrowPastDescription = R.string.arrow_past_description;
    public static final int calendarDescription = R.string.calendar_description;
    public static final int dayDescription = R.string.day_description;
    public static final int selectedDayDescription = R.string.selected_day_description;
    public static final int todayDescription = R.string.today_description;
}
