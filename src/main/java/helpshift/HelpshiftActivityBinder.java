/*
 * Static setters that write the listener and the wrapper directly into a HelpshiftHolderActivity's
 * fields, so the activity's dependencies can be assigned from outside it.
 */
package helpshift;

import app.AppPreferences;

import com.dordevan.helpshiftwrapper.HelpshiftWrapper;
import com.britezo.ovia.helpshift.HelpshiftHolderActivity;

public abstract class HelpshiftActivityBinder {

    public static void setListener(HelpshiftHolderActivity activity, AppPreferences listener) {
        activity.listener = listener;
    }

    public static void setHelpshiftWrapper(HelpshiftHolderActivity activity, final HelpshiftWrapper helpshiftWrapper) {
        activity.helpshiftWrapper = helpshiftWrapper;
    }
}
