/*
 * Sets the passed Moshi instance, null included, on the activity's moshi field.
 */
package com.britezo.ovia.ui.activity.licenses;

import com.squareup.moshi.Moshi;

public abstract class LicensesActivityInjections {
    public static void injectMoshi(LicensesActivity activity, Moshi moshi) {
        activity.moshi = moshi;
    }
}
