/*
 * Static helpers that write values straight into an EmailIdentityVerificationFragment. setState
 * stores an AppPreferences in config, and setContent stores a Function2 in getMainActivityIntent.
 */
package com.britezo.ovia.ui.fragment.settings.emailverification;

import kotlin.jvm.functions.Function2;

public abstract class EmailVerificationFragmentSetters {
    public static void setState(EmailIdentityVerificationFragment instance, app.AppPreferences state) {
        instance.config = state;
    }

    public static void setContent(EmailIdentityVerificationFragment instance,
            Function2 content) {
        instance.getMainActivityIntent = content;
    }
}
