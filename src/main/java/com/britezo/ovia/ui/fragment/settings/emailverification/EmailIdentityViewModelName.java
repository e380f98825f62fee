/*
 * Holds the fully qualified class name of EmailIdentityVerificationViewModel in a mutable static
 * string.
 */
package com.britezo.ovia.ui.fragment.settings.emailverification;

public abstract class EmailIdentityViewModelName {
    public static String viewModelClassName = "com.britezo.ovia.ui.fragment.settings.emailverification.EmailIdentityVerificationViewModel";
}
