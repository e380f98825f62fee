/*
 * Exposes the view model's qualified class name as a string in a non-final static field.
 */
package com.dordevan.wallet;

// ViewModel identifier: com.dordevan.wallet.WalletEnrollmentViewModel
public abstract class WalletEnrollmentViewModelRef {
    public static String className = "com.dordevan.wallet.WalletEnrollmentViewModel";
};
