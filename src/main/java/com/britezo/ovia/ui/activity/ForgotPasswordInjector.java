package com.britezo.ovia.ui.activity;

/**
 * Common Activity injector contract.
 */
public interface ForgotPasswordInjector {
    /**
     * Same contract shape as the other injector interfaces, for ForgotPasswordActivity.
     */
    void inject(ForgotPasswordActivity activity);
}
