package childfilter;

import android.widget.Spinner;

/**
 * A host activity whose toolbar holds a spinner (the child filter) in place of its title.
 * The toolbar spinner is known under two names, and showing it (hiding the title) under two;
 * a host implements one of each pair and the other forwards to it.
 */
public interface ToolbarSpinnerAbility {

    default Spinner getToolbarSpinner() {
        return getTitleSpinner();
    }

    default Spinner getTitleSpinner() {
        return getToolbarSpinner();
    }

    default Spinner getSpinner() {
        return getToolbarSpinner();
    }

    /** The filter's entries have loaded: the spinner replaces the title. */
    default void setLoaded(boolean loaded) {
        setSpinnerVisible(loaded);
    }

    default void setSpinnerVisible(boolean isVisible) {
        setToolbarMode(isVisible);
    }

    default void setToolbarMode(boolean isSpinnerMode) {
        setSpinnerVisible(isSpinnerMode);
    }
}
