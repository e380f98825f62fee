/*
 * Holds the same fully qualified EmailIdentityVerificationViewModel class name, also in a mutable
 * static string.
 */
package com.britezo.ovia.ui.fragment.settings.emailverification;

public abstract class EmailIdentityViewModelTag {
    public static String viewModelClassName = "com.britezo.ovia.ui.fragment.settings.emailverification.EmailIdentityVerificationViewModel";
}
