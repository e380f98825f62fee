package timeline;

import androidx.fragment.app.FragmentManager;

import java.util.Calendar;

import calendar.CalendarCallback;

/**
 * The calendar screen as its list and header see it. The header reports days and months as epoch
 * milliseconds; the default methods turn them into the Calendar events of the screen.
 */
public interface CalendarView extends CalendarCallback {

    /** A day of the loaded month was selected: show its entries. */
    void onDateSelected(Calendar c);

    /** Another month is shown: clear the day selection and load that month. */
    void onDateChanged(Calendar c);

    /** A day was pressed to be opened (the log page of that date). */
    void onCalendarDateTapped(Calendar c);

    void onCalendarChanged(Calendar calendar);

    void refresh();

    boolean isMenuOpen();

    FragmentManager getChildFragmentManager();

    /** The error row's retry loads the month again. */
    @Override
    default void onRetry() {
        refresh();
    }

    default void onDateSelected(long millis) {
        onDateSelected(toCalendar(millis));
    }

    default void onDateFocused(long millis) {
        onDateChanged(toCalendar(millis));
    }

    default void onDatePressed(long millis) {
        onCalendarDateTapped(toCalendar(millis));
    }

    static Calendar toCalendar(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        return c;
    }
}
