/*
 * Holds the log page's field labels and error messages as static int constants. Each constant
 * copies a string resource id from the app's R class, so other code can read these ids from this
 * one class.
 */
package com.dordevan.dlp;

import com.britezo.parenting.R;

public abstract class ResourceIds {
    public static final int amountField = R.string.amount_field;
    public static final int clotsField = R.string.clots_field;
    public static final int colorField = R.string.color_field;
    public static final int defaultError = R.string.default_error;
    public static final int duplicateTimeError = R.string.duplicate_time_error;
    public static final int futureTimeError = R.string.future_time_error;
    public static final int missingFieldsError = R.string.missing_fields_error;
    public static final int odorField = R.string.odor_field;
}
