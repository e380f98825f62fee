/*
 * Reports the email verification feature as enabled; isEnabled returns true unconditionally.
 */
package com.britezo.ovia.ui.fragment.settings.emailverification;

public abstract class EmailVerificationFlags {
    public static boolean isEnabled() {
        return true;
    }
}
