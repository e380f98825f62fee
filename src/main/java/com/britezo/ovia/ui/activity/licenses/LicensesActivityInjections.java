package com.britezo.ovia.ui.activity.licenses;

import com.squareup.moshi.r_2;

public abstract class LicensesActivityInjections {
    /**
     * Writes the field directly, so the field must stay visible within this package.
     */
    public static void injectMoshi(LicensesActivity activity, r_2 moshi) {
        activity.moshi = moshi;
    }
}
