package calendar;

import com.britezo.ovia.ui.view.EmptyContentHolderView;

/**
 * What the calendar list tells its screen: a day's entries (or the empty/error row) are now shown.
 */
public interface CalendarCallback extends EmptyContentHolderView.OnRequestContentListener {

    void showPlusMenu();

    /**
     * The list finished showing a day, so the plus button hidden while the month loaded comes back.
     */
    default void onDataChanged() {
        showPlusMenu();
    }
}
