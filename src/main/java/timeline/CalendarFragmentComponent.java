package timeline;

import com.britezo.parenting.ui.calendar.CalendarFragment;

/**
 * Contract the calendar fragment's base casts its component to for injection.
 */
public interface CalendarFragmentComponent {
    void inject(CalendarFragment fragment);
}
