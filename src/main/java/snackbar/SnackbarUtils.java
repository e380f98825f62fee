package snackbar;

import android.app.Activity;
import android.view.View;

import androidx.annotation.StringRes;

import com.britezo.ovia.data.network.RestError;
import com.google.android.material.snackbar.Snackbar;

/**
 * Builds snackbars on a view, or on an activity's content view. The caller shows them.
 */
public final class SnackbarUtils {

    private SnackbarUtils() {
    }

    public static Snackbar make(View view, CharSequence message, int duration) {
        return Snackbar.make(view, message, duration);
    }

    public static Snackbar make(View view, @StringRes int messageRes, int duration) {
        return Snackbar.make(view, messageRes, duration);
    }

    public static Snackbar make(Activity activity, CharSequence message, int duration) {
        return Snackbar.make(contentView(activity), message, duration);
    }

    public static Snackbar make(Activity activity, @StringRes int messageRes, int duration) {
        return Snackbar.make(contentView(activity), messageRes, duration);
    }

    /**
     * Shows the error's display message.
     */
    public static Snackbar make(Activity activity, RestError error, int duration) {
        return make(activity, error.getDisplayMessage(activity), duration);
    }

    private static View contentView(Activity activity) {
        return activity.findViewById(android.R.id.content);
    }
}
