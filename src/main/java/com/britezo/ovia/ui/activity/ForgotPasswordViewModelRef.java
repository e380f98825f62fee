package com.britezo.ovia.ui.activity;

/**
 * Holds the fully qualified class name of <code>ForgotPasswordViewModel</code> as a string.
 */
public abstract class ForgotPasswordViewModelRef {
    /**
     * Not final, so any code can reassign it. It must be kept in step with the class's package and
     * name by hand.
     */
    public static String viewModelClassName = "com.britezo.ovia.ui.activity.ForgotPasswordViewModel";
}
