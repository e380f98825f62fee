/*
 * Every public factory ends in Material's Snackbar.make, either directly or through the View
 * overloads; the Activity overloads first look up the android.R.id.content view. The
 * DisplayMessage overloads turn the message into text with the view's Context before building.
 * Factories return the snackbar without showing it, so callers must call show() themselves; only
 * show() displays one.
 */
package snackbar;

import android.app.Activity;
import android.view.View;

import androidx.annotation.StringRes;

import com.google.android.material.snackbar.Snackbar;

import app.util.DisplayMessage;

/**
 * Builds Material snackbars on a view, or on an activity's content view, from text, a string id
 * or a DisplayMessage. Callers use several names for the same thing (make, makeError,
 * createSnackbar, ...); some import it as SnackbarHelper or AppSnackbar.
 */
public final class SnackbarUtils {

    private SnackbarUtils() {
    }

    /**
     * android.R.id.content is the activity's content frame, so snackbars built through the
     * Activity overloads attach to it rather than to a chosen child view.
     */
    private static View contentView(Activity activity) {
        return activity.findViewById(android.R.id.content);
    }

    public static Snackbar make(View view, CharSequence message, int duration) {
        return Snackbar.make(view, message, duration);
    }

    public static Snackbar make(View view, @StringRes int messageResId, int duration) {
        return Snackbar.make(view, messageResId, duration);
    }

    /**
     * The message is turned into text here, using the view's Context, before the snackbar is
     * created.
     */
    public static Snackbar make(View view, DisplayMessage message, int duration) {
        return Snackbar.make(view, message.getDisplayMessage(view.getContext()), duration);
    }

    public static Snackbar make(Activity activity, CharSequence message, int duration) {
        return make(contentView(activity), message, duration);
    }

    public static Snackbar make(Activity activity, @StringRes int messageResId, int duration) {
        return make(contentView(activity), messageResId, duration);
    }

    public static Snackbar make(Activity activity, DisplayMessage message, int duration) {
        return make(contentView(activity), message, duration);
    }

    /**
     * makeError and createErrorSnackbar add no error styling; they behave exactly like the
     * matching make overloads.
     */
    public static Snackbar makeError(View view, DisplayMessage error, int duration) {
        return make(view, error, duration);
    }

    public static Snackbar createErrorSnackbar(Activity activity, DisplayMessage error, int duration) {
        return make(activity, error, duration);
    }

    /**
     * createSnackbar, makeWithMessage, makeSnackbar and showMessage are plain aliases of make;
     * despite its name, showMessage does not show the snackbar.
     */
    public static Snackbar createSnackbar(Activity activity, CharSequence message, int duration) {
        return make(activity, message, duration);
    }

    public static Snackbar makeWithMessage(Activity activity, CharSequence message, int duration) {
        return make(activity, message, duration);
    }

    public static Snackbar makeSnackbar(Activity activity, CharSequence message, int duration) {
        return make(activity, message, duration);
    }

    public static Snackbar showMessage(View view, CharSequence message, int duration) {
        return make(view, message, duration);
    }

    /** Builds and shows the snackbar. */
    public static void show(View view, @StringRes int messageResId, int duration) {
        // Returns nothing, so a caller that needs to add an action or callback must use make and
        // call show() itself.
        make(view, messageResId, duration).show();
    }
}
