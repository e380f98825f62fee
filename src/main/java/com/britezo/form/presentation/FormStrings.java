/*
 * Gives form presentation code this app's string resource ids for its buttons, retry, and
 * invalid-properties title and message.
 */
package com.britezo.form.presentation;

import com.britezo.parenting.R;

public abstract class FormStrings {
    public static final int BUTTON_PRIMARY = R.string.button_primary;
    public static final int BUTTON_SECONDARY = R.string.button_secondary;
    public static final int INVALID_PROPERTIES_MESSAGE = R.string.invalid_properties_message;
    public static final int INVALID_PROPERTIES_TITLE = R.string.invalid_properties_title;
    public static final int RETRY = R.string.retry;
}
