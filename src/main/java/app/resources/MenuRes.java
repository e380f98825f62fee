/*
 * Menu id for the full-screen input menu, inflated through a MenuInflater.
 */
package app.resources;

import com.britezo.parenting.R;

public abstract class MenuRes {
    public static final int fullScreenInput = R.menu.full_screen_input;
}
